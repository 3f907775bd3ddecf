// Stands in for the JPush SDK (cn.jpush.android). Plain stand-in: real push needs the vendor's push servers,
// an app key and a device registration; here push is not registered and no message arrives from a server.
package cn.jpush.android.api

/** A custom (in-app) message pushed to the device. */
class CustomMessage {

    override fun toString(): String = "CustomMessage()"
}
