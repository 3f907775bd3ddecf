/*
 * Reacts to any broadcast it receives, without checking its action, by launching
 * OnlineExpoTradingCenterUi as a new task.
 */
package com.elsaren.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.elsaren.app.ui.OnlineExpoTradingCenterUi

class BootBroadcastReceiver : BroadcastReceiver() {

    val ACTION = "android.intent.action.BOOT_COMPLETED" // 监听开机自启动的广播

    override fun onReceive(context: Context, intent: Intent) {
        val intent = Intent(context, OnlineExpoTradingCenterUi::class.java)
        // A receiver context has no activity task, so startActivity fails without
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
