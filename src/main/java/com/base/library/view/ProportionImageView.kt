/*
 * Replaces both measure specs with EXACTLY specs before the normal ImageView measure. The width is
 * the incoming size and the height is derived from it.
 */
package com.base.library.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.base.library.R

/**
 * **Description:** 高度 = 宽度 × proportion 的 ImageView（默认 1，即正方形）
 */
class ProportionImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AppCompatImageView(context, attrs, defStyle) {

    private val proportion: Float

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ProportionImageView)
        // Defaults to 1 when the attribute is absent.
        proportion = array.getFloat(R.styleable.ProportionImageView_proportion, 1f)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A width of 300 with proportion 0.75 gives a height of 225. The parent's height spec is
        // ignored, and the width is taken as exact whatever its mode.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((width * proportion).toInt(), MeasureSpec.EXACTLY))
    }
}
