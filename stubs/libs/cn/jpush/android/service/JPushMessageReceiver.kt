// Stands in for the JPush SDK (cn.jpush.android). Plain stand-in: real push needs the vendor's push servers,
// an app key and a device registration; here push is not registered and no message arrives from a server. The
// opened-notification broadcast (JPushInterface.ACTION_NOTIFICATION_OPENED) is handed to onNotifyMessageOpened.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage

/**
 * The app's push receiver base. The callbacks are those a push service would call: a notification
 * arrived, was opened, a custom message arrived. No push service runs here; the broadcast of an opened
 * notification (its extras' JSON in JPushInterface.EXTRA_EXTRA) is handed to onNotifyMessageOpened.
 */
abstract class JPushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == JPushInterface.ACTION_NOTIFICATION_OPENED)
            onNotifyMessageOpened(context, NotificationMessage().apply { notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA) })
    }

    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
    }

    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
    }

    open fun onMessage(context: Context?, message: CustomMessage?) {
    }
}
