/*
 * Wraps a click handler so that taps within 500 ms of the last accepted tap are dropped. A second
 * constructor adapts an existing View.OnClickListener.
 */
package com.base.library.config

import android.view.View
import java.util.Calendar

class OnMultiClickListener(private val click:(View) -> Unit) : View.OnClickListener {
    private var lastClickTime: Long = 0 //上次点击的时间
    //两次点击的最小间隔
    private val MIN_CLICK_DELAY_TIME = 500

    constructor(clickListener:View.OnClickListener):this(clickListener::onClick)
    override fun onClick(v: View) {
        val cal: Calendar = Calendar.getInstance()
        val curClickTime: Long = cal.timeInMillis
        //判断俩次点击的时间间隔（默认设置为0.5秒，即500毫秒）
        if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime
            click(v)
        }
    }

}
