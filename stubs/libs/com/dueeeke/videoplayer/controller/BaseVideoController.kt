// Stand-in for DKPlayer's controller base (com.dueeeke.videoplayer.controller, not served here): a
// view laid over the VideoView that holds the control components and passes them the play state.
package com.dueeeke.videoplayer.controller

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dueeeke.videoplayer.player.VideoView

open class BaseVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The VideoView this controller is set on (null before setVideoController). */
    var videoView: VideoView<*>? = null
        internal set

    private val components = ArrayList<IControlComponent>()

    open fun addControlComponent(vararg component: IControlComponent) {
        for (c in component) {
            components.add(c)
            c.attach(this)
            c.getView()?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            videoView?.let {
                c.onPlayerStateChanged(it.currentPlayerState)
                c.onPlayStateChanged(it.currentPlayState)
            }
        }
    }

    open fun onPlayStateChanged(playState: Int) {
        for (c in components) c.onPlayStateChanged(playState)
    }

    open fun onPlayerStateChanged(playerState: Int) {
        for (c in components) c.onPlayerStateChanged(playerState)
    }
}
