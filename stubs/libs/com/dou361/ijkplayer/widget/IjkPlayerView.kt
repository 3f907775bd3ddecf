// Stand-in for com.dou361.ijkplayer.widget.IjkPlayerView of the dou361 ijkplayer wrapper (not served
// here): the PlayerView stand-in plus the info listener, seeking and the play position.
package com.dou361.ijkplayer.widget

import android.app.Activity
import android.view.View
import tv.danmaku.ijk.media.player.IMediaPlayer

open class IjkPlayerView(activity: Activity, rootView: View?) : PlayerView(activity, rootView) {

    /** Hears every status change (PlayerView.STATUS_*) from now on. */
    fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?): IjkPlayerView {
        infoListener = listener
        return this
    }

    /** Moves the play position to [position] milliseconds. */
    fun seekTo(position: Int): IjkPlayerView {
        mediaPlayer.seekTo(position.toLong())
        return this
    }

    /** The play position in milliseconds. */
    val currentPosition: Int
        get() = mediaPlayer.getCurrentPosition().toInt()
}
