/*
 * Animates a view's height by rewriting its LayoutParams.height on each frame. initialize records
 * the starting height, and applyTransformation moves from it toward endHeight.
 */
package com.base.library.anim

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * **Description:** 把 [view] 的高度从开始时的高度渐变到 [endHeight]（像素），通过改变 LayoutParams.height
 */
class ViewSizeChangeAnimation(private val view: View, private val endHeight: Int) : Animation() {

    private var startHeight = 0

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        // The height given to initialize becomes the start point, so the animation grows or
        // shrinks from whatever height is reported then.
        startHeight = height
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Example: with start 100, end 300 and interpolatedTime 0.5, the height is 100 + 100 = 200
        // pixels, and requestLayout applies it.
        view.layoutParams.height = startHeight + ((endHeight - startHeight) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
