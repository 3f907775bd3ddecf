// Stands in for the JPush SDK (cn.jpush.android). Plain stand-in: real push needs the vendor's push servers,
// an app key and a device registration; here push is not registered and no message arrives from a server.
package cn.jpush.android.api

/** A notification pushed to the device; notificationExtras is the JSON of its extra fields. */
class NotificationMessage {

    @JvmField
    var notificationExtras: String? = null

    override fun toString(): String = "NotificationMessage(notificationExtras=$notificationExtras)"
}
