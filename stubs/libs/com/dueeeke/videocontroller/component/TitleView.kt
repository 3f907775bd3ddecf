// Stand-in for com.dueeeke.videocontroller.component.TitleView of DKPlayer (not served here): a bar
// with a back control and the title over the video, shown in full screen (and, when
// showInNormalScreen is true, outside it as well). Back leaves full screen.
package com.dueeeke.videocontroller.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView

/**
 * A top bar with a back label that leaves full screen and a one-line title, shown in full screen,
 * or always when showInNormalScreen is set; unlike DKPlayer's TitleView, it shows no battery level
 * or clock.
 */
open class TitleView @JvmOverloads constructor(
    context: Context,
    private val showInNormalScreen: Boolean = false
) : FrameLayout(context), IControlComponent {

    private var controller: BaseVideoController? = null
    private val bar = LinearLayout(context)
    private val title = TextView(context)

    init {
        val dp = resources.displayMetrics.density
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(0x66000000)
        bar.setPadding((12 * dp).toInt(), 0, (12 * dp).toInt(), 0)
        val back = TextView(context)
        back.text = "返回"
        back.setTextColor(Color.WHITE)
        back.setPadding(0, 0, (12 * dp).toInt(), 0)
        back.setOnClickListener { controller?.videoView?.stopFullScreen() }
        bar.addView(back)
        title.setTextColor(Color.WHITE)
        title.setSingleLine()
        bar.addView(title)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, (44 * dp).toInt(), Gravity.TOP))
        bar.visibility = if (showInNormalScreen) View.VISIBLE else View.GONE
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    override fun attach(controller: BaseVideoController) {
        this.controller = controller
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {
        bar.visibility = if (playerState == VideoView.PLAYER_FULL_SCREEN || showInNormalScreen) View.VISIBLE else View.GONE
    }
}
