// Stand-in for tv.danmaku.ijk.media.player.IMediaPlayer of ijkplayer (not served here): the media
// player interface and its info listener, as the app uses them.
package tv.danmaku.ijk.media.player

interface IMediaPlayer {
    fun setDataSource(path: String?)
    fun start()
    fun pause()
    fun seekTo(msec: Long)
    fun getCurrentPosition(): Long
    fun isPlaying(): Boolean
    fun release()

    interface OnInfoListener {
        /** [what] is the player's status code; the return value says whether it was handled. */
        fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean
    }
}
