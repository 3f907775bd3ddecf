/*
 * Full-screen video playback screen. startUI passes a video path in the intent. onCreate reads it
 * back, prefixes it with the media host, and gives it to the player view with a standard
 * controller before starting playback. Later lifecycle callbacks look up the same player view to
 * pause, resume and release it. Back presses go to the player first.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.elsaren.estate.R

class EstateVideoUi : FullUI() {

    companion object {
        fun startUI(context: Context, videoUrl: String) {
            val intent = Intent(context, EstateVideoUi::class.java)
            // The "VideoUrl" key must match the one read in onCreate.
            intent.putExtra("VideoUrl", videoUrl)
            context.startActivity(intent)
        }
    }

    private var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_video)
        setDayStatus()
        initMarginStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        val back = findViewById<ImageView>(R.id.back)
        back.setMultipleClick {
            finish()
        }
        videoUrl = intent.getStringExtra("VideoUrl")
        findViewById<VideoView<*>>(R.id.player)?.setUrl(String.format("https://media.example/%s", videoUrl))
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent("标题", false)
        findViewById<VideoView<*>>(R.id.player).setVideoController(controller)
        findViewById<VideoView<*>>(R.id.player).start()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView<*>>(R.id.player).pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView<*>>(R.id.player).resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView<*>>(R.id.player).release()
    }

    override fun onBackPressed() {
        // The activity's normal back handling runs only when the player does not consume the
        // press.
        if (!findViewById<VideoView<*>>(R.id.player).onBackPressed()) {
            super.onBackPressed()
        }
    }
}
