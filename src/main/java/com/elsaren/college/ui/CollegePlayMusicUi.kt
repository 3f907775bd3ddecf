/*
 * Plays one audio source passed in by intent, with a seek bar and elapsed/total time labels, and
 * reports the playback position to a learning-record endpoint whenever the screen pauses. start
 * packs the URL, course and item ids and a start offset into extras, which onCreate reads when it
 * prepares the player. After the first press of play, a timer task copies the player position into
 * the seek bar every 50 ms, and the seek bar listener turns each change into mm:ss labels.
 * onDestroy cancels the timer and releases the player under the same lock the task takes.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.widget.SeekBar
import com.base.library.showError
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.elsaren.college.R
import com.elsaren.college.config.HttpConfig
import kotlinx.android.synthetic.main.course_music.*
import java.util.Timer
import java.util.TimerTask

class CollegePlayMusicUi :CollegeFullActionbarUI(),SeekBar.OnSeekBarChangeListener{
    companion object {

        /**
         * currentTime is in milliseconds, because initMediaPlayer passes it straight to seekTo.
         */
        fun start(context: Context,url:String?,courseId:String?=null,itemId:String?=null,currentTime:Int?=null){
            val it = Intent(context,CollegePlayMusicUi::class.java)
            it.putExtra("Url",url)
            it.putExtra("CourseId",courseId)
            it.putExtra("ItemId",itemId)
            it.putExtra("CurrentTime",currentTime)
            context.startActivity(it)
        }
    }
    private var timer: Timer? = null
    /**
     * Runs on the timer's thread under the mediaPlayer lock, and it is skipped while the user
     * drags so the ticks do not pull the thumb away from the finger.
     */
    val musicTask = object : TimerTask() {
        override fun run() {
            synchronized(mediaPlayer) {
            if (!isReleased && !isSeekbarChaning)
                music_seekbar.progress = mediaPlayer.currentPosition //实时更新音乐播放进度
            }
        }
    }
    private  val  mediaPlayer=MediaPlayer()
    private var isTimerSchedule:Boolean?=false
    private var isReleased: Boolean = false
    private var isSeekbarChaning: Boolean = false//互斥变量，防止进度条与定时器冲突。
    /**
     * Fires for timer ticks and drags alike, but both labels read the player rather than progress,
     * so during a drag tv_start keeps showing the playing position.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val duration = mediaPlayer.duration / 1000 //获取音频的长度
        tv_start.text =calculateTime(mediaPlayer.currentPosition/1000)
         tv_end.text = calculateTime(duration)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekbarChaning = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeekbarChaning = false
        // Progress is already in milliseconds, because the bar's max was set to the duration in
        // milliseconds.
        mediaPlayer.seekTo(music_seekbar.progress)
        tv_start.text = calculateTime(mediaPlayer.currentPosition/1000)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_music)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "播放音频")

        music_seekbar?.setOnSeekBarChangeListener(this)
     initMediaPlayer()

        iv_play.setOnClickListener {
                val b = mediaPlayer.isPlaying
            if (!b){
                iv_play.setImageResource(R.mipmap.music_play)
                mediaPlayer.start()
                // The flag ensures that musicTask is scheduled only once, because a TimerTask
                // cannot be scheduled a second time; later presses only resume the player.
                if (isTimerSchedule==false) {
                    timer = Timer()
                    timer?.schedule(musicTask, 0, 50)
                }
              isTimerSchedule=true
            }else{
                mediaPlayer.pause()
                iv_play.setImageResource(R.mipmap.stop_music)
            }
        }

    }
    //转换时间格式
    fun  calculateTime(time:Int):String?{
        // For example, 125 seconds gives minute 2 and second 5, so the result is "02:05", 45 gives
        // "00:45" and 600 gives "10:00".
        var minute:Int?=null
        var second:Int?=null
        var time=time
       if (time>=60){
           minute=time/60
           second=time%60
           //分钟再0~9
           if (minute in 0..9){
               //秒 再0~9
               if (second in 0..9){
                   return "0${minute}:"+"0${second}"+""
               }else{
                   return "0${minute}:${second}"+""
               }

           }else{
               //否则秒为0~9
               if (second in 0..9){
                   return "${minute}:"+"0${second}"+""
               }else{
                   return "${minute}:${second}"+""
               }
           }
       }else if(time<60){
           second=time
           if (second in 0..9){
               return "00:"+"0${second}"+""

           }else{
               return "00:${second}"+""

           }
       }
        return null
    }

    private fun initMediaPlayer() {
        // prepare blocks until the source is ready, then the player seeks to the saved offset
        // (default 0). If any step throws, the error is only printed, and the labels below still
        // read the player.
        try {
            //把指定的资源转换成Uri
            val uri = Uri.parse(intent.getStringExtra("Url"))
            mediaPlayer.setDataSource( this,uri)
            mediaPlayer.prepare() //让mediaPlayer进入到准备状态
            mediaPlayer.seekTo(intent.getIntExtra("CurrentTime", 0))
          val duration = mediaPlayer.getDuration() //获取音频的长度
       music_seekbar.max=duration
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When the track ends, the button shows the same icon as when paused.
        mediaPlayer.setOnCompletionListener {
            iv_play.setImageResource(R.mipmap.stop_music)
        }

        val duration = mediaPlayer.duration / 1000 //获取音频的长度
        val position = mediaPlayer.currentPosition
        tv_start.text =calculateTime(position/1000)
      tv_end.text = calculateTime(duration)


    }
    override fun onDestroy() {
        super.onDestroy()
        /**
         * 清理工作
         */
        try {
            // isReleased is set under the task's lock before release, so a tick waiting on the
            // lock sees the flag and does not touch the released player.
            synchronized(mediaPlayer) {
            timer?.cancel()
            isReleased = true
            mediaPlayer.release()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onPause() {
        /**
         * 记录学习进度
         */
        var currentPosition: Int = mediaPlayer.currentPosition
        SetLearningRecord(currentPosition)
        super.onPause()
    }


    private fun SetLearningRecord(currentPosition:Int) {
        // Sends courseId, itemId and the position in milliseconds. A successful reply needs no
        // action, and a failed call or a failed httpCheck goes to showError.
        val json = HttpConfig.createJsonParams()
        json.addProperty("courseId", intent.getStringExtra("CourseId"))
        json.addProperty("itemId", intent.getStringExtra("ItemId"))
        json.addProperty("currentTime", currentPosition)
       this@CollegePlayMusicUi.jsonHttp(HttpConfig.LearningRecord(json), json) { success, result ->
        val bean = JsonUtil.getBean(result, BaseBean::class.java)
        if (success && bean != null && bean.httpCheck()){

        } else {
            showError(result, bean)
        }

    }
    }

}
