/*
 * A scroll view that changes how it handles upward drags of more than 10 px once its content is
 * scrolled to the bottom. It takes these drags away from its children and then declines them
 * instead of scrolling. All other touches go to the normal NestedScrollView handling.
 */
package com.elsaren.mall.view

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent

class OverNestedScrollView : NestedScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context,attributeSet)

    /**
     * Y of the last ACTION_DOWN; only onInterceptTouchEvent sets it, and onTouchEvent compares
     * against it.
     */
    private var dy = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> dy = ev.y
            MotionEvent.ACTION_MOVE -> if (dy - ev.y > 10) {    //这个值自己定义，表示手指上划多少像素才能判断为上划。
                val child = getChildAt(0)
                // Bottom reached, e.g. a 2000 px child in an 800 px view at scrollY 1200.
                if (child.measuredHeight <= scrollY + height) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_MOVE) {
            if (dy - ev.y > 10) {    //这个值自己定义，表示手指上划多少像素才能判断为上划。
                val child = getChildAt(0)
                if (child.measuredHeight <= scrollY + height) {
                    return false
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
