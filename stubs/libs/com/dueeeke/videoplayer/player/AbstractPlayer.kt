// Stand-in for com.dueeeke.videoplayer.player.AbstractPlayer of DKPlayer (not served here). A plain
// stand-in of the media engine that decodes nothing: it keeps the source and its own play state and
// reports "prepared" (or an error for an empty source) to the VideoView, asynchronously as a real
// engine does. Players the app writes subclass it.
package com.dueeeke.videoplayer.player

import android.os.Handler
import android.os.Looper

abstract class AbstractPlayer {

    /** What the VideoView hears from its player. */
    interface PlayerEventListener {
        fun onPrepared()
        fun onError()
        fun onCompletion()
    }

    private val handler = Handler(Looper.getMainLooper())
    protected var eventListener: PlayerEventListener? = null
    protected var source: String? = null
    private var prepared = false
    private var playing = false

    fun setPlayerEventListener(listener: PlayerEventListener?) {
        eventListener = listener
    }

    open fun setDataSource(path: String?) {
        source = path
        prepared = false
        playing = false
    }

    /** Reports prepared on the main thread, or an error when there is no source. */
    open fun prepareAsync() {
        val current = source
        handler.post {
            if (current.isNullOrEmpty()) {
                eventListener?.onError()
            } else if (current == source) {
                prepared = true
                eventListener?.onPrepared()
            }
        }
    }

    open fun start() {
        if (prepared) playing = true
    }

    open fun pause() {
        playing = false
    }

    open fun stop() {
        playing = false
        prepared = false
    }

    open fun release() {
        handler.removeCallbacksAndMessages(null)
        stop()
        source = null
    }

    open fun isPlaying(): Boolean = playing
}
