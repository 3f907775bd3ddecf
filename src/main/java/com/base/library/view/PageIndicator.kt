/*
 * Lays out a centred horizontal row of ImageViews and marks one of them through its selected flag.
 * setIndicatorIcon rebuilds the row and selects the first icon. setCheck is then driven either
 * directly or by pageListener once that listener is added to a ViewPager.
 */
package com.base.library.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * **Description:** 分页指示器：一排同样的图标，当前页的图标处于 selected 状态（图标用 state_selected 的 selector）
 */
class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** 加到 ViewPager 上，翻页时跟着选中 */
    val pageListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            setCheck(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * 重建 [count] 个 [iconRes] 图标，相邻图标间隔 [spacing] 像素，选中第一个
     */
    fun setIndicatorIcon(iconRes: Int, spacing: Int, count: Int) {
        removeAllViews()
        for (i in 0 until count) {
            val imageView = ImageView(context)
            imageView.setImageResource(iconRes)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Only icons after the first get the margin, so spacing falls between icons and never
            // before the row.
            if (i > 0) lp.leftMargin = spacing
            addView(imageView, lp)
        }
        // With count 0 the row is empty and this selects nothing.
        setCheck(0)
    }

    /** 选中第 [index] 个图标 */
    fun setCheck(index: Int) {
        for (i in 0 until childCount) {
            // An index outside 0 until childCount leaves every icon unselected.
            getChildAt(i).isSelected = i == index
        }
    }
}
