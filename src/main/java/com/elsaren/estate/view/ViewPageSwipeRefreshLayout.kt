/*
 * A pull-to-refresh layout that leaves a sideways drag to a horizontally scrolling child instead
 * of treating it as a pull.
 */
package com.elsaren.estate.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.shihang.pulltorefresh.view.SwipeRefreshLayout

class ViewPageSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    private var startY: Float = 0.toFloat()
    private var startX: Float = 0.toFloat()
    private val mTouchSlop: Int
    /**
     * True once the current gesture is judged horizontal; reset on each down event and on cancel.
     */
    private var mIsVpDragger: Boolean = false


    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                startX = ev.x
                mIsVpDragger = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsVpDragger) {
                    return false
                }

                val endY = ev.y
                val endX = ev.x
                val distanceX = Math.abs(endX - startX)
                val distanceY = Math.abs(endY - startY)
                // For example, with a slop of 8 px, a move of 20 px across and 5 px down marks the
                // drag as horizontal. From then on, every move in that gesture returns false
                // without calling the parent, so a refresh is never started by it.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> mIsVpDragger = false
        }
        // 事件分发交给父类
        return super.onInterceptTouchEvent(ev)
    }
}
