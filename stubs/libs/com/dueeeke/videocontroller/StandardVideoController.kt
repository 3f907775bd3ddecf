// Stand-in for com.dueeeke.videocontroller.StandardVideoController of DKPlayer (not served here). A
// plain stand-in: the controller view over a VideoView; a tap on it pauses or resumes, and it holds
// the control components (the default set or those the app adds).
package com.dueeeke.videocontroller

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.player.VideoView

open class StandardVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr) {

    /** Whether turning the device may switch full screen; kept, as this stand-in has no sensor. */
    var enableOrientation = false
        private set

    /** Whether a horizontal drag may seek (read by GestureView). */
    var canChangePosition = true
        private set

    init {
        setOnClickListener {
            val view = videoView ?: return@setOnClickListener
            when (view.currentPlayState) {
                VideoView.STATE_PLAYING, VideoView.STATE_PREPARING, VideoView.STATE_PREPARED -> view.pause()
                VideoView.STATE_PAUSED -> view.resume()
            }
        }
    }

    /** Adds the usual components: completion, error, title bar (with [title]) and, unless [isLive], gestures. */
    open fun addDefaultControlComponent(title: String?, isLive: Boolean) {
        val titleView = TitleView(context)
        titleView.setTitle(title)
        addControlComponent(CompleteView(context), ErrorView(context), titleView)
        if (!isLive) addControlComponent(GestureView(context))
    }

    open fun setEnableOrientation(enable: Boolean) {
        enableOrientation = enable
    }

    open fun setCanChangePosition(canChange: Boolean) {
        canChangePosition = canChange
    }
}
