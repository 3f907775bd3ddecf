/*
 * Records where each touch starts and takes over a gesture once its movement is more horizontal
 * than vertical, so children below do not receive horizontal swipes.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import com.base.library.getLogTag

class FiltrateGroup : ConstraintLayout {

    /**
     * Touch-down position, set on each ACTION_DOWN and used as the origin for the move comparison;
     * getdownX exposes the x part.
     */
    private var downX = 0f
    private var downY = 0f


    fun getdownX(): Float {
        return downX
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // A null event goes straight to the default handling.
        val ac = e?.action ?: return super.onInterceptTouchEvent(e)

        when (ac) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y

                Log.i(this.getLogTag(), "onTouchEvent(ACTION_DOWN)")
            }
            MotionEvent.ACTION_MOVE -> {
                Log.i(this.getLogTag(), "onTouchEvent(ACTION_MOVE)")
                // 如果水平滑动距离大于垂直滑动距离，就拦截（水平滑动，重点:拦截，否则会传给底部item）
                if (Math.abs(e.x - downX) > Math.abs(e.y - downY)) {
                    // Returning true intercepts the rest of the gesture, e.g. a move 40 px across
                    // and 10 px down from the down point is taken.
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                Log.i(this.getLogTag(), "onTouchEvent(ACTION_UP)")
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    /**
     * Adds no handling of its own; intercepted gestures get the default ConstraintLayout
     * behaviour.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
