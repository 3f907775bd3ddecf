/*
 * Listens to every global layout pass of the activity's content view and resizes that view to the
 * window's visible bottom while the keyboard is up. The constructor reads the first child of
 * android.R.id.content, so the layout must already be set. Each pass, possiblyResizeChildOfContent
 * compares the visible bottom with the last one seen and acts only when it moved.
 */
package com.base.library.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * **Description:** 全屏（沉浸式状态栏）页面里 adjustResize 不起作用时，软键盘弹出后把内容区的高度
 * 调整为可见区域的高度，让输入框不被键盘挡住；键盘收起后恢复。
 */
class SoftKeyInputHidWidget private constructor(activity: Activity) {

    private val childOfContent: View
    private val frameLayoutParams: FrameLayout.LayoutParams
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private var usableHeightPrevious = 0

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        childOfContent = content.getChildAt(0)
        // assistActivity keeps no reference, so this listener is what keeps the instance alive.
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // With a root of 1920 and a visible bottom of 1100, the difference of 820 is over 480,
            // so the height becomes 1100. A bottom of 1800 gives 120, so the height goes back to
            // MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
            } else {
                // 键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            }
            // The params object is changed in place, so a new layout has to be asked for.
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /** 可见区域的高度（全屏页面从屏幕顶部算起） */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    companion object {
        /** 在 setContentView 之后调用 */
        fun assistActivity(activity: Activity) {
            SoftKeyInputHidWidget(activity)
        }
    }
}
