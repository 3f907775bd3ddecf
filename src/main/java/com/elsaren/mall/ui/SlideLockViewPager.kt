/*
 * A ViewPager whose swipe paging can be switched off. With enableSlide false, both touch hooks
 * return false, so it neither intercepts children's touches nor consumes its own, while
 * setCurrentItem still changes pages.
 */
package com.elsaren.mall.ui

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * CommodityDetailsUI 的页面容器（商品、详情、评价）：setEnableSlide(false) 时不能左右滑动，只随 setCurrentItem 切换
 */
class SlideLockViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var enableSlide = true

    fun setEnableSlide(enableSlide: Boolean) {
        this.enableSlide = enableSlide
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = enableSlide && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = enableSlide && super.onTouchEvent(ev)
}
