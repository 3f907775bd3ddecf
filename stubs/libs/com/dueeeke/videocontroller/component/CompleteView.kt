// Stand-in for com.dueeeke.videocontroller.component.CompleteView of DKPlayer (not served here): shown
// when playback has completed; a tap plays again.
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

open class CompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    private var controller: BaseVideoController? = null

    init {
        visibility = View.GONE
        setBackgroundColor(0x99000000.toInt())
        addView(TextView(context).apply {
            text = "重新播放"
            setTextColor(Color.WHITE)
        }, LayoutParams(-2, -2, Gravity.CENTER))
        setOnClickListener { controller?.videoView?.start() }
    }

    override fun attach(controller: BaseVideoController) {
        this.controller = controller
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        visibility = if (playState == VideoView.STATE_PLAYBACK_COMPLETED) View.VISIBLE else View.GONE
    }

    override fun onPlayerStateChanged(playerState: Int) {}
}
