// Stand-in for com.google.zxing.utils.BeepManager of the zxing scanner helpers (not in zxing core,
// not served here). A plain stand-in for the sound and vibration devices: it plays no sound (the
// beep is the library's own sound file) and vibrates briefly when the app may.
package com.google.zxing.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator

class BeepManager(private val activity: Activity) {

    private val vibrator: Vibrator? = activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    @Suppress("DEPRECATION")
    fun playBeepSoundAndVibrate() {
        if (activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            vibrator?.vibrate(VIBRATE_DURATION_MS)
        }
    }

    fun close() {
        if (activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            vibrator?.cancel()
        }
    }

    private companion object {
        const val VIBRATE_DURATION_MS = 200L
    }
}
