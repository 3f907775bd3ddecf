// Stand-in for com.google.zxing.camera.CameraManager of the zxing scanner helpers (not in zxing core,
// not served here). A plain stand-in for the camera, which is a device: it opens no camera, so it
// never reports open and gives no preview frames, and its preview resolution is a fixed 1920x1080.
package com.google.zxing.camera

import android.content.Context
import android.graphics.Point
import android.view.SurfaceHolder

class CameraManager(private val context: Context) {

    private var holder: SurfaceHolder? = null

    /** Whether a camera is open: never, as no camera is opened. */
    val isOpen: Boolean
        get() = false

    /** The camera preview size (landscape, as cameras report it). */
    val cameraResolution: Point
        get() = Point(1920, 1080)

    /** Takes the preview surface; opens no camera. */
    fun openDriver(holder: SurfaceHolder) {
        this.holder = holder
    }

    fun closeDriver() {
        holder = null
    }
}
