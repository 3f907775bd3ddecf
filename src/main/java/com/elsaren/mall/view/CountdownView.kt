/*
 * Shows a countdown to the next 06:00 as two-digit hours, minutes and seconds in three TextViews
 * of the inflated layout. setTime turns a clock time into the seconds left and passes them to
 * start. start replaces any running CountDownTimer with one that rewrites the digits each second.
 * When a run ends it restarts for a full day, and detaching from the window cancels it.
 */
package com.elsaren.mall.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.utils.CommonUtil
import com.elsaren.mall.R

class CountdownView : FrameLayout{

    /**
     * The single active timer; start always cancels it through stop before creating the next one.
     */
    private var timer: CountDownTimer? = null

    @JvmOverloads
    constructor( context: Context) : this(context,null)

    @JvmOverloads
    constructor( context: Context,  attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_mall_countdown,this)
    }

    fun setTime(time: String?){
        Log.i("CountdownView","setTime: $time")
        val date = CommonUtil.parseDate(time, "HH:mm:ss")?:return
        // Seconds since midnight, e.g. "05:30:15" gives 18000 + 1800 + 15 = 19815, so the first
        // branch starts 21600 − 19815 = 1785 s.
        val second = (date.hours * 3600 + date.minutes * 60 + date.seconds).toLong()
        // Before 06:00 it counts to 06:00 the same day; otherwise it counts to 06:00 next
        // day, e.g. "20:00:00" is 72000 s, so 108000 − 72000 = 36000 s.
        if(second < 3600 * 6){
            start(3600 * 6 - second)
        }else{
            start(3600 * 30 - second)
        }
    }


    fun start(time: Long) {
        stop()
        timer = object : CountDownTimer(time * 1000, 1000) {

            override fun onTick(l: Long) {
                // Integer division drops the partial second, e.g. 3661999 ms shows 01:01:01.
                val second = l / 1000
                Log.i("CountdownView","倒计时中: time:$second")
                findViewById<TextView>(R.id.tvHour).text = ((second / 3600).run { if(this>=10)this.toString() else "0$this" })
                findViewById<TextView>(R.id.tvMinute).text =((second%3600/60).run { if(this>=10)this.toString() else "0$this" })
                findViewById<TextView>(R.id.tvSecond).text =((second %3600%60).run { if(this>=10)this.toString() else "0$this" })
            }

            override fun onFinish() {
                // Restarting for 86400 s keeps it pointing at the next day's 06:00 without another
                // setTime.
                start(3600 * 24)
            }
        }
        timer?.start()
    }

    private fun stop() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops ticks once the view leaves the window; reattaching does not
        // restart it.
        stop()
        super.onDetachedFromWindow()
    }

}
