// Stand-in for com.dueeeke.videocontroller.component.CompleteView of DKPlayer (not served here): shown
// when playback has completed; a tap plays again.
package com.dueeeke.videocontroller.component

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.player.VideoView

open class CompleteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PlayStateView(context, attrs, defStyleAttr, VideoView.STATE_PLAYBACK_COMPLETED, "重新播放", 0x99000000.toInt())
