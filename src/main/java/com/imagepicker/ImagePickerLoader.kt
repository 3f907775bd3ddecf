/*
 * Adapts the picker's ImageLoader interface to GlideUtil with two option sets built once per
 * loader: grid images are centre-cropped, unanimated and decoded as RGB_565, while preview images
 * only bypass the memory cache.
 */
package com.imagepicker

import android.content.Context
import android.widget.ImageView
import com.base.library.utils.GlideUtil
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.library.imagepicker.utils.ImageLoader

class ImagePickerLoader : ImageLoader {
    /**
     * RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory at the cost of
     * colour depth.
     */
    private val mOptions =
        RequestOptions().centerCrop().dontAnimate().format(DecodeFormat.PREFER_RGB_565)
    private val mPreOptions = RequestOptions().skipMemoryCache(true)
    override fun loadImage(imageView: ImageView, imagePath: String?) {
        GlideUtil.loadOptions(imageView, imagePath, mOptions)
    }

    override fun loadPreImage(imageView: ImageView, imagePath: String?) {
        GlideUtil.loadOptions(imageView, imagePath, mPreOptions)
    }


    override fun clearMemoryCache(context: Context) {
        GlideUtil.clearMemoryCache(context)
    }
}
