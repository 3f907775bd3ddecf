/*
 * Cycles a TextSwitcher through the titles of a list of Announcement items, sliding each new title
 * up from below while the old one fades out upward. The constructor builds both animation sets
 * once from the switcher's height. setDatas shows the first title and starts a Handler loop, whose
 * task advances currentPosition every four seconds and reposts itself until stop removes it.
 */
package com.elsaren.app.config

import android.os.Handler
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher

import com.elsaren.app.bean.Announcement

class TextSwitchAnim(val textSwitcher: TextSwitcher) {
    /**动画持续实现*/
    private val animDuration = 1 * 1000L
    /**暂停间隔时间*/
    private val delayTime = 4 * 1000L
    var currentPosition = 0
        private set
    /**数据源*/
    private var datas: List<Announcement>? = null
    private val handler = Handler()

    init {
        //初始化Item的入场和出场动画
        //1.透明度的渐变
        val alphaAnim = AlphaAnimation(0f, 1f)
        //2.位移的渐变(Y){0~TextView高度}  换成TextView的高度
        var height = textSwitcher.height
        // A view not yet laid out reports height 0, so it is measured with unspecified specs to
        // get a slide distance; if that also gives 0, only the fade is visible.
        if (height <= 0) {
            //还没有进行测量之前，我们需要进行测量
            textSwitcher.measure(0, 0)
            height = textSwitcher.measuredHeight
        }
        //创建入场动画
        val enterSet = AnimationSet(true)
        val flyIn =  TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, height.toFloat()
        , Animation.ABSOLUTE, 0f)

        enterSet.addAnimation(alphaAnim)
        enterSet.addAnimation(flyIn)
        enterSet.duration = animDuration
        //创建出场动画
        val exitSet = AnimationSet(true)
        val alphaDismiss = AlphaAnimation(1f, 0f)
        val flyOut =  TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
                , Animation.ABSOLUTE, -height.toFloat())

        exitSet.addAnimation(alphaDismiss)
        exitSet.addAnimation(flyOut)
        exitSet.duration = animDuration
        textSwitcher.inAnimation = enterSet
        textSwitcher.outAnimation = exitSet
    }

    /**消息的循环*/
    private val task = object : Runnable {
        override fun run() {
            if (datas != null && datas!!.isNotEmpty()) {
                // Wraps around: with three items, position 2 becomes 3, and 3 % 3 gives 0.
                currentPosition++
                currentPosition %= datas!!.size
                textSwitcher.setText(datas!![currentPosition].title)
            }
            // Reposts even when the list is null or empty, so the loop keeps ticking until stop is
            // called.
            handler.postDelayed(this, delayTime)
        }
    }

    /**开启消息循环*/
    fun start() {
        // Removing any pending task first keeps repeated start calls from running two loops at
        // once.
        stop()
        handler.postDelayed(task, delayTime)
    }

    /**结束消息循环*/
    fun stop() {
        handler.removeCallbacks(task)
    }

    /**
     * 设置要显示的数据源 先停止当前的动画
     */
    fun setDatas(datas: List<Announcement>?) {
        currentPosition = 0
        this.datas = datas
        stop()
        if (datas != null && datas.isNotEmpty()) {
            textSwitcher.setText(datas[0].title)
            start()
        }
    }

}
