// Stands in for the JPush SDK (cn.jpush.android). Plain stand-in: real push needs the vendor's push servers,
// an app key and a device registration; here push is not registered and no message arrives from a server.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {

    /** The broadcast of a notification the user opened; its extras' JSON is in [EXTRA_EXTRA]. */
    const val ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED"
    const val EXTRA_EXTRA = "cn.jpush.android.EXTRA"

    /** The device's push registration id: empty, since push is not registered here. */
    @JvmStatic
    fun getRegistrationID(context: Context?): String = ""
}
