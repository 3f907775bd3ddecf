// Stand-in for com.dueeeke.videocontroller.component.GestureView of DKPlayer (not served here). A
// plain stand-in: the real one shows the volume / brightness / seek overlay of drag gestures; with no
// decoded video there is nothing to seek, so this one stays hidden.
package com.dueeeke.videocontroller.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent

open class GestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), IControlComponent {

    init {
        visibility = View.GONE
    }

    override fun attach(controller: BaseVideoController) {}

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}
}
