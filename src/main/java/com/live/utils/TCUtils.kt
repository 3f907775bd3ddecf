package com.live.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Helpers of the live screens.
 */
object TCUtils {
    private const val REQUEST_RECORD = 100

    /**
     * Says whether the camera and the microphone may be used. When not, asks for the missing ones
     * and answers false.
     */
    @JvmStatic
    fun checkRecordPermission(activity: Activity): Boolean {
        val missing = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_RECORD)
        return false
    }
}
