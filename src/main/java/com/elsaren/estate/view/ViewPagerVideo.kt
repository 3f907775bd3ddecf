/*
 * A ViewPager that will not intercept touches while the device orientation is reported as
 * undefined, logging the value. Otherwise it intercepts as a plain ViewPager does.
 */
package com.elsaren.estate.view

import android.content.Context
import android.content.res.Configuration
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration

class ViewPagerVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()
    private val mTouchSlop: Int
    private var mIsVpDragger: Boolean = false

    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val orientation = resources.configuration.orientation
        // Returning false leaves touch events with the pager's children, so in this state the
        // pager never takes a gesture over from them here.
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            Log.e("測試测试","$orientation")
            return false
        }
        return super.onInterceptTouchEvent(ev)

    }
}
