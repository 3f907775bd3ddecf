/*
 * Caps the height spec passed to RecyclerView.onMeasure, so the list can shrink to its content but
 * never grows past maxHeight. The value comes from android:maxHeight at inflation, or later from
 * either setter, and each change asks for a new layout.
 */
package com.base.library.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.base.library.R

/**
 * **Description:** 高度不超过 [maxHeight]（像素，0 为不限）的 RecyclerView，布局中用 android:maxHeight 设置
 */
class MaxRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    /** 最大高度（像素），0 为不限 */
    var maxHeight: Int = 0
        /**
         * Renamed on the JVM so the property setter does not clash with the explicit
         * setMaxHeight(Int) below.
         */
        @JvmName("setMaxHeightValue")
        set(value) {
            field = value
            requestLayout()
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxRecyclerView)
        // Defaults to 0 (no limit) when the attribute is absent.
        maxHeight = array.getDimensionPixelSize(R.styleable.MaxRecyclerView_android_maxHeight, 0)
        array.recycle()
    }

    /** 设置最大高度（像素） */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var spec = heightSpec
        if (maxHeight > 0) {
            val size = MeasureSpec.getSize(heightSpec)
            // With maxHeight 600, EXACTLY 800 becomes EXACTLY 600, AT_MOST 400 stays AT_MOST 400,
            // and UNSPECIFIED becomes AT_MOST 600.
            spec = when (MeasureSpec.getMode(heightSpec)) {
                MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                MeasureSpec.EXACTLY -> MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.EXACTLY)
                else -> MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.AT_MOST)
            }
        }
        super.onMeasure(widthSpec, spec)
    }
}
