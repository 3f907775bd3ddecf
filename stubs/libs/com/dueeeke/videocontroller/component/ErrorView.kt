// Stand-in for com.dueeeke.videocontroller.component.ErrorView of DKPlayer (not served here): shown
// when the video could not be played; a tap tries again.
package com.dueeeke.videocontroller.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.dueeeke.videoplayer.player.VideoView

open class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PlayStateView(context, attrs, defStyleAttr, VideoView.STATE_ERROR, "视频播放失败，点击重试", Color.BLACK)
