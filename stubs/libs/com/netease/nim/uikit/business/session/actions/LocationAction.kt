// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): asks the app's LocationProvider for a place and sends it.
package com.netease.nim.uikit.business.session.actions

import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.location.LocationProvider
import com.netease.nimlib.sdk.msg.MessageBuilder

open class LocationAction : BaseAction(R.drawable.nim_action_location, R.string.nim_input_panel_location) {

    override fun onClick(premissionCheck: Boolean) {
        val request = permissionRequest
        if (premissionCheck && request != null) {
            request.locationActionClick(this)
            return
        }
        val provider = NimUIKit.getLocationProvider() ?: return
        provider.requestLocation(activity, object : LocationProvider.Callback {
            override fun onSuccess(longitude: Double, latitude: Double, address: String?) {
                sendMessage(MessageBuilder.createLocationMessage(account, sessionType, latitude, longitude, address))
            }
        })
    }
}
