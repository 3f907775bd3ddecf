// Stand-in for com.google.zxing.utils.InactivityTimer of the zxing scanner helpers (not in zxing core,
// not served here): closes the scanner screen after five minutes without activity.
package com.google.zxing.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper

class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }
    private var shutDown = false

    /** Starts the countdown again. */
    fun onActivity() {
        handler.removeCallbacks(finishTask)
        if (!shutDown) handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    fun onResume() {
        onActivity()
    }

    fun onPause() {
        handler.removeCallbacks(finishTask)
    }

    fun shutdown() {
        shutDown = true
        handler.removeCallbacks(finishTask)
    }

    private companion object {
        const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
