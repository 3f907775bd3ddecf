/*
 * Handles JPush callbacks. When the user opens a notification, its extras JSON is parsed into
 * NotifyExtras and passed to NoticeListUI.start. Arrived notifications and custom messages are
 * only logged.
 */
package com.obsalor

import android.content.Context
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.app.bean.NotifyExtras
import com.elsaren.app.ui.NoticeListUI

class JPushReceiver : JPushMessageReceiver() {
    override fun onNotifyMessageOpened(p0: Context?, message: NotificationMessage?) {
        // A null message or null extras becomes an empty string; if getBean returns null, nothing
        // is opened.
        val data = JsonUtil.getBean(message?.notificationExtras
            ?: "", NotifyExtras::class.java)
        data?.let {
            // The application's context is used, not the context passed to the callback.
            val context = JiaJiaLeApplication.instance.applicationContext
            NoticeListUI.start(context, it)
        }

    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        Log.e("NotificationMessage", "message:$message")
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        Log.e("NotificationMessage", "message:$message")
    }
}
