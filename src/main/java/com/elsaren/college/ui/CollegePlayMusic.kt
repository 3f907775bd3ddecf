/*
 * Plays one audio address, passed in the "Url" extra, with a MediaPlayer and shows its progress on
 * a seek bar. The seek bar and play button stay disabled until prepareAsync finishes; onPrepared
 * then sets the bar's maximum to the duration in milliseconds and shows the total time. The play
 * button toggles between start and pause, and the first start schedules musicTask, which copies
 * the current position into the seek bar every 50 ms unless the user is dragging it. Dropping the
 * thumb seeks the player to the bar's progress, and onDestroy cancels the timer before releasing
 * the player.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.elsaren.college.R

import java.util.Timer
import java.util.TimerTask

/**
 * 在线音频
 */
class CollegePlayMusic : CollegeFullActionbarUI(), SeekBar.OnSeekBarChangeListener {

    companion object {
        fun start(context: Context, url: String?) {
            val intent = Intent(context, CollegePlayMusic::class.java)
            intent.putExtra("Url", url)
            context.startActivity(intent)
        }
    }


    private val mediaPlayer = MediaPlayer()
    private var isSeekbarChaning = false//互斥变量，防止进度条和定时器冲突。
    private var isTimerSchedule: Boolean? = false
    private var timer: Timer? = null
    /**
     * Progress is set in milliseconds, the same unit as the maximum set in onPrepared, so no
     * scaling is needed.
     */
    val musicTask: TimerTask = object : TimerTask() {
        override fun run() {
            if (!isSeekbarChaning) {
                try {
                    findViewById<SeekBar>(R.id.music_seekbar).setProgress(mediaPlayer.getCurrentPosition())
                } catch (e: IllegalStateException) {
                    // The player was released while this tick was running.
                }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The progress argument is ignored; the player's position is read instead and divided by
        // 1000 so calculateTime gets whole seconds. This also runs on timer ticks, because
        // setProgress fires this listener whenever the value changes.
        val totalTime = mediaPlayer.duration / 1000
        findViewById<TextView?>(R.id.tv_start).setText(calculateTime(mediaPlayer.currentPosition / 1000))
        findViewById<TextView?>(R.id.tv_end).setText(calculateTime(totalTime))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekbarChaning = true
    }

    /**
     * Clearing the flag first lets timer ticks resume, and the player then jumps to the point
     * where the thumb was dropped.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeekbarChaning = false
        mediaPlayer.seekTo(findViewById<SeekBar?>(R.id.music_seekbar).getProgress())
        findViewById<TextView?>(R.id.tv_start).setText(calculateTime(mediaPlayer.currentPosition / 1000))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_music)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "播放音频")
        findViewById<SeekBar?>(R.id.music_seekbar)?.setOnSeekBarChangeListener(this)
        initMediaPlayer()
        findViewById<ImageView?>(R.id.iv_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val mediaPlayerb = mediaPlayer.isPlaying
                if (!mediaPlayerb) {
                    findViewById<ImageView?>(R.id.iv_play).setImageResource(R.mipmap.music_play)
                    mediaPlayer.start()
                    // A TimerTask can be scheduled only once, so the timer is created on the first
                    // start alone; pausing leaves it ticking, and later starts reuse it.
                    if (isTimerSchedule == false) {
                        timer = Timer()
                        timer?.schedule(musicTask, 0, 50)
                    }
                    isTimerSchedule = true
                } else {
                    mediaPlayer.pause()
                    findViewById<ImageView?>(R.id.iv_play).setImageResource(R.mipmap.stop_music)
                }
            }
        })
    }


     /**
      * Formats whole seconds as mm:ss, padding each part to two digits; for example 125 gives
      * minute 2 and second 5, so "02:05", 754 gives "12:34", and 45 gives "00:45". Minutes are not
      * capped, so 6000 gives "100:00".
      */
     fun calculateTime(time: Int): String? {
        if (time >= 60) {
            val minute = time / 60
            val second = time % 60
            if (minute >= 0 && minute < 10) {
                return if (second >= 0 && second < 10) {
                    "0" + minute + ":" + "0" + second
                } else {
                    "0" + minute + ":" + second
                }
            } else {
                return if (second >= 0 && second < 10) {
                    minute.toString() + ":" + "0" + second
                } else {
                    minute.toString() + ":" + second
                }
            }
        } else if (time < 60) {
            if (time >= 0 && time < 10) {
                return "00:" + "0" + time
            } else {
                return "00:" + time
            }
        }
        return null
    }

    private fun initMediaPlayer() {
        try {
            // The controls stay disabled until preparation completes, and so for good when the
            // address cannot be set or prepared.
            findViewById<SeekBar?>(R.id.music_seekbar).isEnabled = false
            findViewById<ImageView?>(R.id.iv_play).isEnabled = false
            val uri = Uri.parse(intent.getStringExtra("Url"))
            mediaPlayer.setDataSource(this, uri);
            // 音乐播放路径
            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(p0: MediaPlayer?) {
                    val totalTime = mediaPlayer.getDuration()

                    // Preparation has finished, so the duration is known here.
                    findViewById<SeekBar?>(R.id.music_seekbar).setMax(totalTime)
                    findViewById<TextView?>(R.id.tv_end).setText(calculateTime(totalTime / 1000))
                    findViewById<SeekBar?>(R.id.music_seekbar).isEnabled = true
                    findViewById<ImageView?>(R.id.iv_play).isEnabled = true
                }
            })
            mediaPlayer.prepareAsync();
            // 准备
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // Registered outside the try, so it is set even when the data source fails; on completion
        // only the button icon changes.
        mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer?) {
                findViewById<ImageView?>(R.id.iv_play).setImageResource(R.mipmap.stop_music)
            }

        })
        // The duration is shown once preparation completes.
        val totalTime = 0
        // Before preparation the end label shows calculateTime(0), that is "00:00", until
        // onPrepared replaces it.
        val currentTime = mediaPlayer.currentPosition
        findViewById<TextView?>(R.id.tv_start).setText(calculateTime(currentTime / 1000))
        findViewById<TextView?>(R.id.tv_end).setText(calculateTime(totalTime))
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The timer is cancelled before the release so that no new tick reads the released
            // player; a tick already running is covered by the catch in musicTask.
            timer?.cancel()
            mediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
