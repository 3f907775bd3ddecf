// Part of the DKPlayer stand-in (not served here): the shared body of CompleteView and ErrorView, a cover shown in
// one play state with a label; a tap plays again.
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

open class PlayStateView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int,
    private val shownIn: Int, label: String, background: Int
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    private var controller: BaseVideoController? = null

    init {
        visibility = View.GONE
        setBackgroundColor(background)
        addView(TextView(context).apply {
            text = label
            setTextColor(Color.WHITE)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { controller?.videoView?.start() }
    }

    override fun attach(controller: BaseVideoController) {
        this.controller = controller
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        visibility = if (playState == shownIn) View.VISIBLE else View.GONE
    }

    override fun onPlayerStateChanged(playerState: Int) {}
}
