package com.elsaren.college.music

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder

/**
 * Plays the audio of a course. The audio screens bind to it and drive it through MyBinder, which
 * they also hand to CollegeApplication.mMyBinder for MusicReceiver.
 */
class MediaService : Service() {
    private val mediaPlayer = MediaPlayer()
    private val binder = MyBinder()
    private var source: String? = null
    private var prepared = false
    private var playWhenPrepared = false
    private var startPosition = 0

    init {
        mediaPlayer.setOnPreparedListener {
            prepared = true
            if (startPosition > 0) it.seekTo(startPosition)
            if (playWhenPrepared) it.start()
        }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            prepared = false
            source = null
            true
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    inner class MyBinder : Binder() {
        /**
         * Loads url and plays it from position (ms) once prepared. The source already loaded is kept as it is,
         * so a second screen on the same audio goes on where the first one is.
         */
        fun play(url: String?, position: Int) {
            if (url == source) {
                playMusic()
                return
            }
            source = url
            prepared = false
            playWhenPrepared = true
            startPosition = position
            mediaPlayer.reset()
            try {
                mediaPlayer.setDataSource(url)
                mediaPlayer.prepareAsync()
            } catch (e: Exception) {
                source = null
                e.printStackTrace()
            }
        }

        fun playMusic() {
            playWhenPrepared = true
            if (prepared && !mediaPlayer.isPlaying) mediaPlayer.start()
        }

        fun pauseMusic() {
            playWhenPrepared = false
            if (prepared && mediaPlayer.isPlaying) mediaPlayer.pause()
        }

        fun seekTo(position: Int) {
            if (prepared) mediaPlayer.seekTo(position)
        }

        val isPlaying: Boolean
            get() = prepared && mediaPlayer.isPlaying

        /** Length in ms; 0 until prepared. */
        val duration: Int
            get() = if (prepared) mediaPlayer.duration else 0

        /** Position in ms; until prepared, the position it will start from. */
        val currentPosition: Int
            get() = if (prepared) mediaPlayer.currentPosition else startPosition
    }
}
