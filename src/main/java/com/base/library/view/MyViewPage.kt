/*
 * Both touch hooks return false. onInterceptTouchEvent leaves every touch to the current page's
 * children, and onTouchEvent hands unconsumed touches back to the parent, so a drag never turns
 * the page.
 */
package com.base.library.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * **Description:** 不能左右滑动的 ViewPager，页面只随 setCurrentItem（如底部 Tab）切换
 */
class MyViewPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
