// Stand-in for com.dou361.ijkplayer.widget.PlayerView of the dou361 ijkplayer wrapper (not served
// here). A plain stand-in that decodes nothing: it takes the play source, keeps a play clock
// (position, seek, pause / resume with the activity), reports its state to the info listener the
// app sets, and puts a back control into the player layout the activity inflated.
package com.dou361.ijkplayer.widget

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.dou361.ijkplayer.listener.OnPlayerBackListener
import tv.danmaku.ijk.media.player.IMediaPlayer

open class PlayerView(protected val activity: Activity, protected val rootView: View?) {

    protected val handler = Handler(Looper.getMainLooper())
    protected val mediaPlayer = StandInMediaPlayer()
    protected var infoListener: IMediaPlayer.OnInfoListener? = null
    private var backListener: OnPlayerBackListener? = null
    private var playSource: String? = null
    private var onlyFullScreen = false
    private var touchForbidden = false
    private var scaleType = 0
    private var menuHidden = false
    private var streamHidden = false
    private var rotationHidden = false
    private var playingBeforePause = false
    var status = STATUS_IDLE
        private set

    init {
        val container = rootView as? ViewGroup
        if (container != null) {
            container.setBackgroundColor(Color.BLACK)
            val back = TextView(activity)
            back.text = "返回"
            back.setTextColor(Color.WHITE)
            val pad = (12 * activity.resources.displayMetrics.density).toInt()
            back.setPadding(pad, pad, pad, pad)
            back.setOnClickListener { backListener?.onPlayerBack() }
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.TOP or Gravity.START
            container.addView(back, lp)
        }
        rootView?.setOnClickListener {
            if (touchForbidden) return@setOnClickListener
            when (status) {
                STATUS_PLAYING -> pausePlay()
                STATUS_PAUSE -> resumePlay()
            }
        }
    }

    /** Fit of the picture; kept, as this stand-in draws no picture. */
    fun setScaleType(type: Int): PlayerView {
        scaleType = type
        return this
    }

    fun forbidTouch(forbid: Boolean): PlayerView {
        touchForbidden = forbid
        return this
    }

    fun hideMenu(hide: Boolean): PlayerView {
        menuHidden = hide
        return this
    }

    fun hideSteam(hide: Boolean): PlayerView {
        streamHidden = hide
        return this
    }

    fun hideRotation(hide: Boolean): PlayerView {
        rotationHidden = hide
        return this
    }

    fun setPlaySource(url: String?): PlayerView {
        playSource = url
        return this
    }

    /** Plays in landscape full screen only; back then closes the screen instead of leaving full screen. */
    fun setOnlyFullScreen(only: Boolean): PlayerView {
        onlyFullScreen = only
        if (only) enterFullScreen()
        return this
    }

    fun setPlayerBackListener(listener: OnPlayerBackListener?): PlayerView {
        backListener = listener
        return this
    }

    /** Starts the source: loading, then playing (reported asynchronously), or an error without a source. */
    fun startPlay(): PlayerView {
        val source = playSource
        mediaPlayer.setDataSource(source)
        if (source.isNullOrEmpty()) {
            setStatus(STATUS_ERROR)
            return this
        }
        setStatus(STATUS_LOADING)
        handler.post {
            if (status == STATUS_LOADING) {
                mediaPlayer.start()
                setStatus(STATUS_PLAYING)
            }
        }
        return this
    }

    fun onPause() {
        playingBeforePause = status == STATUS_PLAYING || status == STATUS_LOADING
        if (status == STATUS_PLAYING || status == STATUS_LOADING) pausePlay()
    }

    fun onResume() {
        if (playingBeforePause && status == STATUS_PAUSE) resumePlay()
        if (onlyFullScreen) enterFullScreen()
    }

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        status = STATUS_IDLE
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        if (onlyFullScreen && newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) enterFullScreen()
    }

    /** Says whether the player handled back itself; in only-full-screen mode it leaves it to the screen. */
    fun onBackPressed(): Boolean {
        if (!onlyFullScreen && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            return true
        }
        return false
    }

    private fun pausePlay() {
        mediaPlayer.pause()
        setStatus(STATUS_PAUSE)
    }

    private fun resumePlay() {
        mediaPlayer.start()
        setStatus(STATUS_PLAYING)
    }

    private fun enterFullScreen() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun setStatus(newStatus: Int) {
        status = newStatus
        infoListener?.onInfo(mediaPlayer, newStatus, 0)
    }

    /** Keeps the play clock of the source; decodes nothing. */
    protected class StandInMediaPlayer : IMediaPlayer {
        private var source: String? = null
        private var basePosition = 0L
        private var startedAt = -1L

        override fun setDataSource(path: String?) {
            source = path
            basePosition = 0
            startedAt = -1
        }

        override fun start() {
            if (source != null && startedAt < 0) startedAt = SystemClock.uptimeMillis()
        }

        override fun pause() {
            basePosition = getCurrentPosition()
            startedAt = -1
        }

        override fun seekTo(msec: Long) {
            basePosition = msec.coerceAtLeast(0)
            if (startedAt >= 0) startedAt = SystemClock.uptimeMillis()
        }

        override fun getCurrentPosition(): Long =
            if (startedAt < 0) basePosition else basePosition + (SystemClock.uptimeMillis() - startedAt)

        override fun isPlaying(): Boolean = startedAt >= 0

        override fun release() {
            pause()
            source = null
        }
    }

    companion object {
        // Status codes passed to OnInfoListener.onInfo as "what". The app reads 333 as "playback
        // has started"; the others are this stand-in's own.
        const val STATUS_IDLE = 330
        const val STATUS_LOADING = 331
        const val STATUS_PAUSE = 332
        const val STATUS_PLAYING = 333
        const val STATUS_ERROR = 335
    }
}
