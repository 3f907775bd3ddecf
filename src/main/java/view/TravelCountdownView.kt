/*
 * Shows a countdown as days, hours, minutes and seconds by using a CountDownTimer that ticks once
 * per second. The remaining time is passed to the timer as milliseconds. setTime only stores that
 * value. Attaching to a window restarts the timer, and detaching cancels it. Each tick writes the
 * remaining time back, so a later re-attach resumes from where the countdown stopped.
 */
package view

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.elsaren.travel.R

class TravelCountdownView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    constructor(context: Context) : this(context, null)
    init {
        LayoutInflater.from(context).inflate(R.layout.view_car_countdown, this)
    }
    private var timer: CountDownTimer? = null
    private var timeSecond: Long = 0

    /**
     * 设置剩余时间
     */
    fun setTime(timeSecond: Long) {
        Log.i("CountdownView", "setTimeSecond: $timeSecond")
        this.timeSecond = timeSecond
        stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Nothing is started once the remaining time has reached zero.
        if (timeSecond > 0) {
            stop()
            start()
        }
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    fun start() {
        timer = object : CountDownTimer(timeSecond, 1000) {

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // For example, 90061000 ms gives 90061 s, which shows as 1 day, "01" hours, "01"
                // minutes and "01" seconds. Fields below 10 get a leading zero.
                val time = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tvData).text = (time / 86400).toString() + "天"
                Log.i("CountdownView", "倒计时中: time:$time")
                findViewById<TextView>(R.id.tvHour).text = (if ((time % 86400 / 3600) >= 10) (time % 86400 / 3600).toString() else "0" + (time % 86400 / 3600)).toString() + ""
                findViewById<TextView>(R.id.tvMinute).text = (if ((time % 3600 / 60) >= 10) (time % 3600 / 60).toString() else "0" + (time % 3600 / 60)).toString() + ""
                findViewById<TextView>(R.id.tvSecond).text = (if ((time % 60) >= 10) (time % 60).toString() else "0" + time % 60).toString() + ""

                timeSecond = millisUntilFinished
            }

            override fun onFinish() {
                // Draws all zeros and sets timeSecond to 0, so a later attach does not restart the
                // countdown.
                onTick(0)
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
}
