// Stand-in for com.dou361.ijkplayer.listener.OnPlayerBackListener of the dou361 ijkplayer wrapper
// (not served here): called when the player's own back control is pressed.
package com.dou361.ijkplayer.listener

interface OnPlayerBackListener {
    fun onPlayerBack()
}
