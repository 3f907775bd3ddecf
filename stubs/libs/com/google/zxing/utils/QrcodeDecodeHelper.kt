// Stand-in for com.google.zxing.utils.QrcodeDecodeHelper of the zxing scanner helpers (not in zxing
// core, not served here). A plain stand-in: the Handler that takes the scan results to the scanner
// screen (DecodeHelper); with the camera stand-in no preview frames arrive, so nothing is decoded here.
package com.google.zxing.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.zxing.Result
import com.google.zxing.camera.CameraManager
import com.google.zxing.open.DecodeHelper

class QrcodeDecodeHelper(
    private val decodeHelper: DecodeHelper,
    private val cameraManager: CameraManager,
    private val decodeMode: Int
) : Handler(Looper.getMainLooper()) {

    private var running = true

    override fun handleMessage(msg: Message) {
        if (!running) return
        when (msg.what) {
            DecodeHelper.SUCCESS -> {
                val result = msg.obj as? Result ?: return
                running = false
                decodeHelper.handleDecode(result, msg.data ?: Bundle())
            }
            DecodeHelper.RETURN_SCAN_RESULT -> decodeHelper.setResult(Activity.RESULT_OK, msg.obj as? Intent)
        }
    }

    /** Stops handing on results and drops the pending ones. */
    fun quitSynchronously() {
        running = false
        removeMessages(DecodeHelper.SUCCESS)
        removeMessages(DecodeHelper.FAILURE)
        removeMessages(DecodeHelper.DECODE)
        removeMessages(DecodeHelper.RESTART_PREVIEW)
        removeMessages(DecodeHelper.RETURN_SCAN_RESULT)
    }
}
