// Stands in for Tencent LiteAV live streaming (com.tencent.rtmp). Plain stand-in: the real one needs a camera,
// ARM native libraries and RTMP servers; here nothing is captured, sent or received.
package com.tencent.rtmp

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Pushes the camera to an RTMP address. There is no camera and no network: the preview view stays empty
 * and nothing is sent, but a push to an rtmp:// address counts as started.
 */
class TXLivePusher(context: Context) {

    private var previewView: TXCloudVideoView? = null
    private var config = TXLivePushConfig()
    private var pushUrl: String? = null

    fun startCameraPreview(view: TXCloudVideoView?) {
        previewView = view
    }

    fun stopCameraPreview(clearLastFrame: Boolean) {
        previewView = null
    }

    fun setConfig(config: TXLivePushConfig) {
        this.config = config
    }

    /** 0 when started; -1 for an address that is not rtmp://. */
    fun startPusher(url: String): Int {
        if (!url.startsWith("rtmp://")) {
            return -1
        }
        pushUrl = url
        return 0
    }

    fun stopPusher() {
        pushUrl = null
    }
}
