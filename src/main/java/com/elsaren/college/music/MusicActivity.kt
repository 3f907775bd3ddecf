/*
 * Binds to MediaService when the screen is created. Once connected, it starts the "Url" audio at
 * startPosition() and runs a main-thread loop that redraws the seek bar, both times and the play
 * icon from the binder every 500 ms. While connected, the binder is also stored in
 * CollegeApplication.mMyBinder; it is cleared on disconnect, and on destroy only if it is still
 * this screen's binder. Play/pause and seeking do nothing until the binder has connected.
 * Subclasses change only where playback starts, through startPosition().
 */
package com.elsaren.college.music

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.college.CollegeApplication
import com.elsaren.college.R
import com.elsaren.college.ui.CollegeFullActionbarUI

/**
 * Audio player screen: the course picture and title, play / pause and a seek bar. The audio
 * ("Url") plays in MediaService; "Picture" and "Text" are the course picture and title.
 */
open class MusicActivity : CollegeFullActionbarUI(), SeekBar.OnSeekBarChangeListener {
    /**
     * Null until onServiceConnected and again after a disconnect, so every use checks it first.
     */
    protected var binder: MediaService.MyBinder? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while the user drags the thumb, so the progress loop leaves the thumb where the finger
     * is.
     */
    private var isSeekbarChanging = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val myBinder = service as? MediaService.MyBinder ?: return
            binder = myBinder
            CollegeApplication.instance.mMyBinder = myBinder
            // If the service already holds this url, play() just resumes and the start position is
            // ignored.
            myBinder.play(intent.getStringExtra("Url"), startPosition())
            // First run of progressTask, which then reposts itself.
            handler.post(progressTask)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            CollegeApplication.instance.mMyBinder = null
        }
    }

    /** Shows the player's state twice a second. */
    private val progressTask = object : Runnable {
        override fun run() {
            // Once the binder is gone the loop ends, because no repost is made.
            val myBinder = binder ?: return
            val seekBar = findViewById<SeekBar>(R.id.music_seekbar)
            // duration is 0 until the audio is prepared, so the bar stays empty until then.
            seekBar.max = myBinder.duration
            if (!isSeekbarChanging) seekBar.progress = myBinder.currentPosition
            // Positions are in ms and are shown in whole seconds, for example 125000 ms gives 125
            // s, shown as 02:05.
            findViewById<TextView>(R.id.tv_start).text = calculateTime(myBinder.currentPosition / 1000)
            findViewById<TextView>(R.id.tv_end).text = calculateTime(myBinder.duration / 1000)
            findViewById<ImageView>(R.id.iv_play).setImageResource(if (myBinder.isPlaying) R.mipmap.music_play else R.mipmap.stop_music)
            handler.postDelayed(this, 500)
        }
    }

    /** Where the audio starts, in ms. */
    protected open fun startPosition(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_music)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "播放音频")
        BaseGlideApp.load(this, intent.getStringExtra("Picture"), findViewById(R.id.iv_course))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("Text")
        findViewById<SeekBar>(R.id.music_seekbar).setOnSeekBarChangeListener(this)
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            val myBinder = binder ?: return@setOnClickListener
            if (myBinder.isPlaying) myBinder.pauseMusic() else myBinder.playMusic()
        }
        bindService(Intent(this, MediaService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Only user drags update the start label here; the seek itself is sent when the touch ends.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) findViewById<TextView>(R.id.tv_start).text = calculateTime(progress / 1000)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekbarChanging = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeekbarChanging = false
        // Seeks to where the thumb was released; MediaService drops the seek if the audio is not
        // prepared yet.
        binder?.seekTo(findViewById<SeekBar>(R.id.music_seekbar).progress)
    }

    /** Seconds as mm:ss. */
    fun calculateTime(time: Int): String = String.format("%02d:%02d", time / 60, time % 60)

    override fun onDestroy() {
        // Stops the loop before unbinding so it does not touch the binder or views after destroy.
        handler.removeCallbacks(progressTask)
        // Identity check, so the shared reference is cleared only when it is the one this screen
        // set.
        if (CollegeApplication.instance.mMyBinder === binder) CollegeApplication.instance.mMyBinder = null
        // With BIND_AUTO_CREATE and no other binding, unbinding lets the service be destroyed,
        // which releases the player.
        unbindService(connection)
        super.onDestroy()
    }
}
