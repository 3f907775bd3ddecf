// Stand-in for com.dueeeke.videoplayer.player.VideoView of DKPlayer (not served here). A plain
// stand-in that decodes nothing: a view that takes a URL, drives its player (AbstractPlayer) through
// preparing / playing / paused / error, passes each play state to its controller's components, and
// moves itself into the activity's window for full screen.
package com.dueeeke.videoplayer.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dueeeke.videoplayer.controller.BaseVideoController

/**
 * Drives a player through preparing, playing, paused and error, passes each play state and screen
 * state to the controller, and moves its container for full screen; unlike DKPlayer's VideoView,
 * it has no render surface and shows only a black container.
 */
open class VideoView<P : AbstractPlayer> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AbstractPlayer.PlayerEventListener {

    private val playerContainer = FrameLayout(context)
    private var player: AbstractPlayer? = null
    private var customPlayer: P? = null
    private var controller: BaseVideoController? = null
    private var url: String? = null
    private var prepared = false

    var currentPlayState = STATE_IDLE
        private set
    var currentPlayerState = PLAYER_NORMAL
        private set

    /** How the picture is fitted (SCREEN_SCALE_*); kept for the surface, which this stand-in has not. */
    var screenScaleType = SCREEN_SCALE_DEFAULT
    var negativeAdjustVideoSize = true

    init {
        playerContainer.setBackgroundColor(Color.BLACK)
        addView(playerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    /** Plays through [player] instead of the built-in one. */
    fun setMediaPlayer(player: P) {
        customPlayer = player
    }

    fun setVideoController(controller: BaseVideoController?) {
        this.controller?.let { playerContainer.removeView(it) }
        this.controller = controller
        if (controller != null) {
            (controller.parent as? ViewGroup)?.removeView(controller)
            controller.videoView = this
            playerContainer.addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            controller.onPlayerStateChanged(currentPlayerState)
            controller.onPlayStateChanged(currentPlayState)
        }
    }

    /** Prepares and plays the URL; from paused it goes on playing. */
    open fun start() {
        when (currentPlayState) {
            STATE_PAUSED -> resume()
            STATE_IDLE, STATE_ERROR, STATE_PLAYBACK_COMPLETED -> {
                // With no custom player, this stub uses a bare AbstractPlayer that decodes nothing
                // and only reports prepared or error, where DKPlayer falls back to a real media
                // engine.
                val p = player ?: (customPlayer ?: object : AbstractPlayer() {}).also {
                    it.setPlayerEventListener(this)
                    player = it
                }
                p.setDataSource(url)
                prepared = false
                setPlayState(STATE_PREPARING)
                p.prepareAsync()
            }
        }
    }

    open fun pause() {
        if (currentPlayState == STATE_PLAYING || currentPlayState == STATE_PREPARING || currentPlayState == STATE_PREPARED) {
            player?.pause()
            setPlayState(STATE_PAUSED)
        }
    }

    open fun resume() {
        if (currentPlayState != STATE_PAUSED) return
        val p = player ?: return
        if (prepared) {
            p.start()
            setPlayState(STATE_PLAYING)
        } else {
            // Paused while preparing: plays once the player reports prepared.
            setPlayState(STATE_PREPARING)
        }
    }

    open fun release() {
        if (isFullScreen()) stopFullScreen()
        player?.release()
        player?.setPlayerEventListener(null)
        player = null
        prepared = false
        setPlayState(STATE_IDLE)
    }

    fun isPlaying(): Boolean = currentPlayState == STATE_PLAYING

    fun isFullScreen(): Boolean = currentPlayerState == PLAYER_FULL_SCREEN

    /** Leaves full screen when in it (and says it handled the back press). */
    open fun onBackPressed(): Boolean {
        if (isFullScreen()) {
            stopFullScreen()
            return true
        }
        return false
    }

    /** Moves the picture and its controls over the whole activity window. */
    open fun startFullScreen() {
        if (isFullScreen()) return
        val decor = findActivity(context)?.window?.decorView as? ViewGroup ?: return
        // DKPlayer also hides the system bars on entering full screen; this stub only moves the
        // container into the decor view.
        removeView(playerContainer)
        decor.addView(playerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setPlayerState(PLAYER_FULL_SCREEN)
    }

    open fun stopFullScreen() {
        if (!isFullScreen()) return
        (playerContainer.parent as? ViewGroup)?.removeView(playerContainer)
        addView(playerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setPlayerState(PLAYER_NORMAL)
    }

    override fun onPrepared() {
        val p = player ?: return
        prepared = true
        if (currentPlayState == STATE_PAUSED) return
        setPlayState(STATE_PREPARED)
        p.start()
        setPlayState(STATE_PLAYING)
    }

    override fun onError() {
        setPlayState(STATE_ERROR)
    }

    override fun onCompletion() {
        setPlayState(STATE_PLAYBACK_COMPLETED)
    }

    private fun setPlayState(state: Int) {
        currentPlayState = state
        controller?.onPlayStateChanged(state)
    }

    private fun setPlayerState(state: Int) {
        currentPlayerState = state
        controller?.onPlayerStateChanged(state)
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5

        const val PLAYER_NORMAL = 10
        const val PLAYER_FULL_SCREEN = 11

        const val SCREEN_SCALE_DEFAULT = 0
        const val SCREEN_SCALE_16_9 = 1
        const val SCREEN_SCALE_4_3 = 2
        const val SCREEN_SCALE_MATCH_PARENT = 3
        const val SCREEN_SCALE_ORIGINAL = 4
        const val SCREEN_SCALE_CENTER_CROP = 5
    }
}
