/*
 * Stops this video view from intercepting a touch gesture once it turns mostly horizontal, leaving
 * those events to the child views. Every other gesture goes through the base VideoView's own
 * interception.
 */
package com.elsaren.estate.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView

class MyVideoView:VideoView<AbstractPlayer> {

    private var mTouchSlop = 0
    private var startX = 0f
    private var startY = 0f
    private var mIsVpDragger = false

    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs:AttributeSet?):super(context,attrs){
        // The touch slop is the platform's distance a finger may move before the movement counts
        // as a drag.
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action){
            MotionEvent.ACTION_DOWN->{
                startY = ev.y
                startX = ev.x
                mIsVpDragger = false
            }
            MotionEvent.ACTION_MOVE->{
                if (mIsVpDragger){
                    return false
                }
                val endY = ev.y
                val endX = ev.x

                val distanceX = Math.abs(endX - startX)
                val distanceY = Math.abs(endY - startY)


                // With a slop of 16 px, for example, a move of 20 px across and 5 px down sets the
                // flag. The rest of the gesture is then not intercepted here.
                if (distanceX>mTouchSlop&&distanceX>distanceY){
                    mIsVpDragger = true
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL->{
                // Cleared on cancel. ACTION_UP leaves the flag set until the next ACTION_DOWN
                // clears it.
                mIsVpDragger = false
            }
            MotionEvent.ACTION_UP->{

            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
