/*
 * Plays a single video full screen and reports how far the user got. start() puts the course id,
 * item id, path and start time into the Intent, and onCreate reads them back to set up the player.
 * The first time the player reports info code 333, the listener seeks once to the saved time. When
 * a login token is present, SetLearningRecord posts the current position at launch and again on
 * every pause. The lifecycle, configuration and back callbacks are each forwarded to the player.
 */
package com.elsaren.college.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.dou361.ijkplayer.listener.OnPlayerBackListener
import com.dou361.ijkplayer.widget.IjkPlayerView
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.college.R
import com.elsaren.college.config.HttpConfig
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoPlayerUi : FullUI() {
    private var player: IjkPlayerView? = null
    private var rootView: View? = null
    private var mContext: Context? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        mContext = this
        val layoutInflater = LayoutInflater.from(this)
        rootView = layoutInflater.inflate(R.layout.simple_player_view_player, null)
        setContentView(rootView)
        val path = intent.getStringExtra("path")
        // The player is built around the layout that was just inflated and set as content, so it
        // works inside that view tree.
        player = IjkPlayerView(this, rootView)
        player!!.setScaleType(0)
        player!!.forbidTouch(false)
        player!!.hideMenu(true).hideSteam(true).hideRotation(true)
        player!!.setPlaySource(path).setOnlyFullScreen(true)
        player!!.setPlayerBackListener(object : OnPlayerBackListener {
            override fun onPlayerBack() {
                this@VideoPlayerUi.finish()
            }

        })
        player!!.startPlay()
        player!!.setOnInfoListener(mInfoListener)
        // The record is only sent when the user has a non-empty login token. Anonymous viewers
        // play the video without any server call.
        if (!JiaJiaLeApplication.loginData?.token.isNullOrEmpty()) SetLearningRecord()

    }


    /**
     * IjkPlayerView OnInfoListener
     */
    private var isOnePlayer = true  //是否是第一次打开
    /**
     * Listens to the media player's info events. Only code 333 is acted on here.
     */
    private val mInfoListener = object : IMediaPlayer.OnInfoListener {
        override fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
            when (what) {
                // 首次开始播放时跳转到上次的播放位置
                333 -> {
                    // Info events can arrive more than once. Without this flag, every later 333
                    // would jump playback back to the saved time.
                    if (isOnePlayer) {
                        player?.seekTo(intent.getIntExtra("CurrentTime", 0))
                        isOnePlayer = false
                    }
                }
            }
            // Returns true for every event code, including codes it ignores.
            return true
        }
    }

    override fun onPause() {
        super.onPause()
        // The record is sent before player.onPause(), so the position is read while the player is
        // still in its playing state.
        if (!JiaJiaLeApplication.loginData?.token.isNullOrEmpty()) SetLearningRecord()
        player?.onPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player?.onConfigurationChanged(newConfig)

    }

    override fun onBackPressed() {
        // If the player reports that it handled the back press, the activity stays open.
        if (player?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }


    /**
     * 记录用户行为
     */
    private fun SetLearningRecord() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("courseId", intent.getStringExtra("CourseId"))
        params.addProperty("itemId", intent.getStringExtra("ItemId"))
        // When player is null the block is skipped and no currentTime key is added to the request.
        player?.apply { player?.currentPosition; params.addProperty("currentTime", player?.currentPosition) }
        jsonHttp(HttpConfig.LearningRecord(params), params) { isSucceed, data ->
            val baseBean = JsonUtil.getBean(data, com.base.library.bean.BaseBean::class.java)
            // An error is shown if the request failed, the body could not be parsed into a
            // BaseBean, or httpCheck rejects it. Success does nothing further.
            if (!isSucceed || baseBean == null || !baseBean.httpCheck()) {
                showError(data, baseBean)
            }

        }
    }


    companion object {

        /**
         * 创建播放视频
         */
        fun start(context: Context, courseId: String? = null, itemId: String? = null, path: String? = null, currentTime: Int? = null) {
            val intent = Intent(context, VideoPlayerUi::class.java)
            intent.putExtra("CourseId", courseId)
            intent.putExtra("ItemId", itemId)
            intent.putExtra("path", path)
            intent.putExtra("CurrentTime", currentTime)
            context.startActivity(intent)
        }


    }


}
