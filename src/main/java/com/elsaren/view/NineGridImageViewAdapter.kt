package com.elsaren.view

import android.content.Context
import android.widget.ImageView

/**
 * Binds the images of a [NineGridImageView]: makes each cell's ImageView and shows one item in it.
 */
abstract class NineGridImageViewAdapter<T> {

    /** shows [t] in [imageView] */
    abstract fun onDisplayImage(context: Context, imageView: ImageView, t: T)

    /** the ImageView of one cell */
    open fun generateImageView(context: Context): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }
}
