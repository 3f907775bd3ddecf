// Stand-in for com.dueeeke.videocontroller.component.ErrorView of DKPlayer (not served here): shown
// when the video could not be played; a tap tries again.
package com.dueeeke.videocontroller.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView

open class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    private var controller: BaseVideoController? = null

    init {
        visibility = View.GONE
        setBackgroundColor(Color.BLACK)
        addView(TextView(context).apply {
            text = "视频播放失败，点击重试"
            setTextColor(Color.WHITE)
        }, LayoutParams(-2, -2, Gravity.CENTER))
        setOnClickListener { controller?.videoView?.start() }
    }

    override fun attach(controller: BaseVideoController) {
        this.controller = controller
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        visibility = if (playState == VideoView.STATE_ERROR) View.VISIBLE else View.GONE
    }

    override fun onPlayerStateChanged(playerState: Int) {}
}
