// Stands in for the JPush SDK (cn.jpush.android). Plain stand-in: real push needs the vendor's push servers,
// an app key and a device registration; here push is not registered and no message ever arrives.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {

    /** The device's push registration id: empty, since push is not registered here. */
    @JvmStatic
    fun getRegistrationID(context: Context?): String = ""
}
