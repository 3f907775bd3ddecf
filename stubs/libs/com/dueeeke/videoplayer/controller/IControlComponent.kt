// Stand-in for DKPlayer's control component interface (com.dueeeke.videoplayer.controller, not served
// here): a view that a controller shows over the video and tells of play state changes.
package com.dueeeke.videoplayer.controller

import android.view.View

interface IControlComponent {
    /** Called when the component is added to [controller]. */
    fun attach(controller: BaseVideoController)

    fun getView(): View?

    /** One of the VideoView.STATE_* values. */
    fun onPlayStateChanged(playState: Int)

    /** VideoView.PLAYER_NORMAL or VideoView.PLAYER_FULL_SCREEN. */
    fun onPlayerStateChanged(playerState: Int)
}
