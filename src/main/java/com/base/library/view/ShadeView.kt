/*
 * Stacks three centred images in a frame (a background, a see-through layer and a default image)
 * and takes their drawables and the background's size caps from the ShadeView styled attributes.
 * Children are drawn in the order they are added, so the default image sits on top and the
 * background sits at the bottom. Callers then use setAlpha to fade the layers and resize the
 * background. The other two images keep wrap-content size.
 */
package com.base.library.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.base.library.R

@SuppressLint("CustomViewStyleable")
class ShadeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pixel caps read once in init and copied into the background image; assigning them later does
     * not reach that view.
     */
    var bgMaxWidth: Int = 0
    var bgMaxHeight: Int = 0

    private val bgImageView: ImageView // 背景
    private val transparentImageView: ImageView // 透明图
    val defaultImageView: ImageView // 默认图

    init {
        // All attributes are read before recycle, since the typed array must not be used after it
        // is returned. A missing drawable comes back null and leaves that layer empty, and missing
        // caps default to 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadeView)
        val background = typedArray.getDrawable(R.styleable.ShadeView_backgroundSrc)
        val defaultSrc = typedArray.getDrawable(R.styleable.ShadeView_defaultSrc)
        val transparentSrc = typedArray.getDrawable(R.styleable.ShadeView_transparentSrc)

        bgMaxWidth = typedArray.getDimensionPixelSize(R.styleable.ShadeView_maxWidth, 0)
        bgMaxHeight = typedArray.getDimensionPixelSize(R.styleable.ShadeView_maxHeight, 0)

        typedArray.recycle()

        bgImageView = ImageView(context)
        bgImageView.maxWidth = bgMaxWidth
        bgImageView.maxHeight = bgMaxHeight
        addView(bgImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        transparentImageView = ImageView(context)
        addView(transparentImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        defaultImageView = ImageView(context)
        addView(defaultImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        bgImageView.setImageDrawable(background)
        defaultImageView.setImageDrawable(defaultSrc)
        transparentImageView.setImageDrawable(transparentSrc)

        bgImageView.alpha
    }

    /**
     * Alphas use the ImageView image-alpha range of 0 to 255, and the background also takes
     * transparentAlpha. For example, (255, 0, w, h) hides the background and the see-through layer
     * and shows the default image fully. The width and height are pixels or layout constants.
     */
    fun setAlpha(defaultAlpha: Int, transparentAlpha: Int, bgWidth: Int, bgHeight: Int) {
        bgImageView.layoutParams.width = bgWidth
        bgImageView.layoutParams.height = bgHeight
        // Reassigning the mutated params requests a new layout, so the size change takes effect.
        bgImageView.setLayoutParams(bgImageView.layoutParams)
        bgImageView.imageAlpha = transparentAlpha
        defaultImageView.imageAlpha = defaultAlpha
        transparentImageView.imageAlpha = transparentAlpha
    }
}
