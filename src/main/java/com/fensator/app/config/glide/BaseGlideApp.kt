/*
 * Turns stored image keys into full image URLs and hands them to GlideUtil for circle, avatar,
 * rounded, plain or square-avatar loading. Each method formats the key into a URL template, and
 * some supply a fallback drawable when no resource ID is given. loadOriginal alone uses the
 * template that requests the watermark processing style.
 */
package com.fensator.app.config.glide

import android.content.Context
import android.widget.ImageView

import com.base.library.R
import com.base.library.utils.GlideUtil

object BaseGlideApp {
    /**
     * The key replaces %s, so a key like a/b.jpg becomes the last path segments of the URL.
     */
    const val ossUrl = "https://images.example/%s"
    /**
     * Same host and path as ossUrl, plus a query that asks for the watermark style.
     */
    const val ossOriginalUrl = "https://images.example/%s?x-oss-process=style/watermark"

    /**
     * Passes resourceId through as given, null included, unlike load, loadRound, loadOriginal and
     * loadSquareAvatar, which swap null for a default drawable.
     */
    fun loadCircle(context: Context, url: String?, imageView: ImageView, resourceId: Int? = null) {
        val finalUrl = String.format(ossUrl, url)
        GlideUtil.loadCircle(context, finalUrl, imageView, resourceId)
    }

    fun loadCircleAvatar(
        context: Context,
        url: String?,
        imageView: ImageView,
        resourceId: Int? = null
    ) {
        val finalUrl = String.format(ossUrl, url)
        GlideUtil.loadAvatar(context, finalUrl, imageView, resourceId)
    }

    fun loadRound(
        context: Context,
        url: String?,
        imageView: ImageView,
        dp: Float? = null,
        resourceId: Int? = null
    ) {
        val finalUrl = String.format(ossUrl, url)
        // dp may stay null here, and GlideUtil.loadRound decides what that means.
        GlideUtil.loadRound(context, finalUrl, imageView, dp, resourceId ?: R.drawable.jiajiale_default_image)
    }

    fun load(context: Context, url: String?, imageView: ImageView, resourceId: Int? = null) {
        val finalUrl = String.format(ossUrl, url)
        GlideUtil.load(context, finalUrl, imageView, resourceId ?: R.drawable.jiajiale_default_image)
    }

    fun loadOriginal(context: Context, url: String?, imageView: ImageView, resourceId: Int? = null) {
        val finalUrl = String.format(ossOriginalUrl, url)
        GlideUtil.load(context, finalUrl, imageView, resourceId ?: R.drawable.jiajiale_default_image)
    }

    fun loadSquareAvatar(
        context: Context,
        url: String?,
        imageView: ImageView,
        resourceId: Int? = null
    ) {
        val finalUrl = String.format(ossUrl, url)
        // Falls back to the square default avatar rather than the default image used by load.
        GlideUtil.load(context, finalUrl, imageView, resourceId ?: R.mipmap.jiajiale_default_avatar_square)
    }
}
