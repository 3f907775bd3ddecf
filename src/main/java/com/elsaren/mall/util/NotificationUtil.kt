/*
 * Reports whether this app's notifications are enabled, through NotificationManagerCompat.
 */
package com.elsaren.mall.util

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

/**
 * 通知权限
 */
object NotificationUtil {

    /** 本应用的通知是否已开启 */
    fun isNotifyEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
