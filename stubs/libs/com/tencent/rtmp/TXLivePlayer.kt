// Stands in for Tencent LiteAV live streaming (com.tencent.rtmp). Plain stand-in: the real one needs a camera,
// ARM native libraries and RTMP servers; here nothing is captured, sent or received.
package com.tencent.rtmp

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Plays a live stream into a view. There is no network: no frame ever arrives and the view stays empty,
 * but playing an address of the given type counts as started.
 */
class TXLivePlayer(context: Context) {

    private var playerView: TXCloudVideoView? = null
    private var playUrl: String? = null

    fun setPlayerView(view: TXCloudVideoView?) {
        playerView = view
    }

    /** 0 when started; -1 for an empty address. The type (0: RTMP live) is not checked. */
    fun startPlay(url: String, type: Int): Int {
        if (url.isEmpty()) {
            return -1
        }
        playUrl = url
        return 0
    }

    fun stopPlay(clearLastFrame: Boolean) {
        playUrl = null
    }
}
