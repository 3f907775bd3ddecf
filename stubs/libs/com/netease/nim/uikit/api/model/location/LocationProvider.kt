// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): where the kit gets a location to send and how it shows one.
package com.netease.nim.uikit.api.model.location

import android.content.Context

interface LocationProvider {
    interface Callback {
        fun onSuccess(longitude: Double, latitude: Double, address: String?)
    }

    fun requestLocation(context: Context, callback: Callback)

    fun openMap(context: Context, longitude: Double, latitude: Double, address: String)
}
