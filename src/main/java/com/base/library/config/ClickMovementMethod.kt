/*
 * Makes touches on a TextView that miss every clickable span still reach its parent layout. After
 * the base link handling runs, an unhandled finger lift becomes a click on the parent, and a
 * handled lift flips the widget's selected state. A shared instance is created on first request.
 */
package com.base.library.config

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

class ClickMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val ret = super.onTouchEvent(widget, buffer, event)
        val action = event.action
        val actionName: String = when (action) {
            MotionEvent.ACTION_DOWN -> "ACTION_DOWN"
            MotionEvent.ACTION_UP -> "ACTION_UP"
            MotionEvent.ACTION_MOVE -> "ACTION_MOVE"
            MotionEvent.ACTION_CANCEL -> "ACTION_CANCEL"
            MotionEvent.ACTION_OUTSIDE -> "ACTION_OUTSIDE"
            else -> "other"
        }
        Log.i("测试测试", "link的OnTouchEvent($actionName): return $ret")
        // ret is false when the touch hit no link span; only the lift triggers the parent click,
        // so one tap gives one click.
        if (!ret && event.action == MotionEvent.ACTION_UP) {
            val viewGroup = widget.parent as? ViewGroup
            viewGroup?.performClick()
        }
        if (ret) {
            if (event.action == MotionEvent.ACTION_UP) {
//                点击后点击颜色取反（不需要可不写）
                widget.isSelected = !widget.isSelected
            }
        }
        return ret
    }

    companion object {
        private var sInstance: ClickMovementMethod? = null
        fun getInstance(): ClickMovementMethod {
            // Created on the first call and reused afterwards; creation is not synchronized.
            if (sInstance == null) sInstance =
                ClickMovementMethod()
            return sInstance!!
        }
    }
}
