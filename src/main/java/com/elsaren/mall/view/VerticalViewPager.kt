/*
 * Turns a ViewPager vertical. Touch coordinates are swapped between the axes, so the horizontal
 * paging logic reads vertical drags, and a page transformer cancels the horizontal slide and
 * offsets pages vertically instead. Swipe paging can be switched off, leaving setCurrentItem.
 */
package com.elsaren.mall.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 上下翻页的 ViewPager：页面纵向排列，竖直滑动翻页；setEnableSlide(false) 时不能滑动，只随 setCurrentItem 切换
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var enableSlide = true

    init {
        // 页面横向排开后平移回原位，再按位置纵向偏移
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun setEnableSlide(enableSlide: Boolean) {
        this.enableSlide = enableSlide
    }

    /** 交换触摸事件的横纵坐标，让 ViewPager 把竖直滑动当作水平滑动处理 */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width > 0 && height > 0) {
            // Scales y across the height onto the width, and x across the width onto the height.
            // E.g. in a 1000x2000 view, (100, 500) becomes (250, 200); applying it again restores
            // (100, 500).
            ev.setLocation(ev.y / height * width, ev.x / width * height)
        }
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enableSlide) return false
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // 交换回来，子 View 收到原坐标
        swapXY(ev)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!enableSlide) return false
        return super.onTouchEvent(swapXY(ev))
    }

    private class VerticalPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            if (position < -1 || position > 1) {
                page.alpha = 0f
            } else {
                page.alpha = 1f
                // Shifting by -position*width cancels ViewPager's horizontal offset, and
                // position*height moves the page above or below instead.
                page.translationX = page.width * -position
                page.translationY = page.height * position
            }
        }
    }
}
