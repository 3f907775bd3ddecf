// Stand-in for com.library.imagepicker.ImagePicker of the image picker library (not served here).
// A small working replacement: the settings the app chains, then start() opens ImagePickerActivity,
// which lists the device's media store and returns the chosen file paths.
package com.library.imagepicker

import android.app.Activity
import android.content.Intent
import com.library.imagepicker.activity.ImagePickerActivity
import com.library.imagepicker.utils.ImageLoader

class ImagePicker private constructor() {

    internal var title: String? = null
    internal var showCamera = false
    internal var showImage = true
    internal var showVideo = false
    internal var maxCount = 1
    internal var imagePaths: ArrayList<String> = ArrayList()
    internal var imageLoader: ImageLoader? = null

    fun setTitle(title: String?): ImagePicker {
        this.title = title
        return this
    }

    fun showCamera(show: Boolean): ImagePicker {
        showCamera = show
        return this
    }

    fun showImage(show: Boolean): ImagePicker {
        showImage = show
        return this
    }

    fun showVideo(show: Boolean): ImagePicker {
        showVideo = show
        return this
    }

    fun setMaxCount(maxCount: Int): ImagePicker {
        this.maxCount = maxCount
        return this
    }

    /** Paths shown as already chosen when the picker opens. */
    fun setImagePaths(paths: List<String>?): ImagePicker {
        imagePaths = if (paths == null) ArrayList() else ArrayList(paths)
        return this
    }

    fun setImageLoader(loader: ImageLoader?): ImagePicker {
        imageLoader = loader
        return this
    }

    /** Opens the picker; the chosen paths come back in the result Intent under [EXTRA_SELECT_IMAGES]. */
    fun start(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, ImagePickerActivity::class.java), requestCode)
    }

    companion object {
        /** Result key: an ArrayList<String> of the chosen files' paths. */
        const val EXTRA_SELECT_IMAGES = "selectItems"

        private val picker: ImagePicker by lazy { ImagePicker() }

        @JvmStatic
        fun getInstance(): ImagePicker = picker
    }
}
