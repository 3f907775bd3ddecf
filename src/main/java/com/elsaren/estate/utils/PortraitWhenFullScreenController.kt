package com.elsaren.estate.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView

/**
 * Video controller of the house detail screens: full screen keeps the screen upright (portrait)
 * instead of turning it, and leaving full screen gives the activity back the orientation it had.
 */
class PortraitWhenFullScreenController(context: Context) : StandardVideoController(context) {

    private var orientationBeforeFull: Int? = null

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        val activity = findActivity(context) ?: return
        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> {
                if (orientationBeforeFull == null) orientationBeforeFull = activity.requestedOrientation
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            VideoView.PLAYER_NORMAL -> orientationBeforeFull?.let {
                activity.requestedOrientation = it
                orientationBeforeFull = null
            }
        }
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
