// Stand-in for com.library.imagepicker.utils.ImageLoader of the image picker library (not served
// here): how the picker loads its thumbnails and previews, given by the app.
package com.library.imagepicker.utils

import android.content.Context
import android.widget.ImageView

interface ImageLoader {
    /** Loads a thumbnail of the file at [imagePath] into the grid cell. */
    fun loadImage(imageView: ImageView, imagePath: String?)

    /** Loads the full picture for the preview. */
    fun loadPreImage(imageView: ImageView, imagePath: String?)

    fun clearMemoryCache(context: Context)
}
