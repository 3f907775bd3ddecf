/*
 * A service that refuses binding and only announces its creation with a toast and an error-level
 * log entry.
 */
package com.elsaren.app

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.base.library.showToast

class DetectService : Service() {
    /**
     * Returning null means clients can start this service but never bind to it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        showToast("启动服务")
        Log.e("启动服务", "启动服务")
    }
}
