package com.base.library.utils

import android.content.Context
import android.widget.ImageView
import com.base.library.R
import com.base.library.config.glide.GlideApp
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Description: Glide图片加载工具类
 *
 *
 * 调用 with() 方法传入的是 Activity 或者 Fragment 对象，那么加载出来的图片的生命周期会和传入的 Activity 或者 Fragment 的生命周期同步
 */
object GlideUtil {

    /**
     * 普通图片加载
     *
     * @param context      上下文
     * @param url          图片地址
     * @param imageView    Imageview
     * @param resourceId   默认图片
     */
    fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
        resourceId: Int? = null
    ) {
        // Passing an Activity or Fragment context ties the request to its lifecycle. Passing the
        // application context keeps it alive until the app ends.
        GlideApp.with(context)
            .load(url)
            .placeholder(resourceId ?: R.drawable.default_image)
            .into(imageView)
    }

    /**
     * 圆角图片加载 （已综合设置好圆角）
     *
     * @param context      上下文
     * @param url          图片地址
     * @param imageView    Imageview
     * @param dp           圆角大小，单位dp（默认5）
     * @param resourceId   默认图片
     */
    fun loadRound(
        context: Context,
        url: String?,
        imageView: ImageView,
        dp: Float? = null,
        resourceId: Int? = null
    ) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap that
        // fills the view. The radius defaults to 5dp, which is 15px at density 3.
        GlideApp.with(context)
            .load(url)
            .placeholder(resourceId ?: R.drawable.default_image_round)
            .transform(
                CenterCrop(),
                RoundedCorners(DisplayUtil.dp2px(dp ?: 5f))
            )
            .into(imageView)
    }

    /**
     * 圆形图片加载
     *
     * @param context      上下文
     * @param url          图片地址
     * @param imageView    Imageview
     * @param resourceId   默认图片
     */
    fun loadCircle(
        context: Context,
        url: String?,
        imageView: ImageView,
        resourceId: Int? = null
    ) {
        // circleCrop makes the image round. The circle placeholder keeps the loading state the
        // same shape.
        GlideApp.with(context)
            .load(url)
            .circleCrop()
            .placeholder(resourceId ?: R.drawable.default_image_circle)
            .into(imageView)
    }

    /**
     * 按自定义选项加载图片
     *
     * @param imageView    Imageview
     * @param url          图片地址
     * @param mOptions     设置选项
     * @param resourceId   默认图片
     */
    fun loadOptions(
        imageView: ImageView, url: String?,
        mOptions: RequestOptions, resourceId: Int? = null
    ) {
        // Options are applied after the placeholder, so a placeholder set in mOptions replaces the
        // default one.
        GlideApp.with(imageView.context)
            .load(url)
            .placeholder(resourceId ?: R.drawable.default_image)
            .apply(mOptions)
            .into(imageView)
    }

    /**
     *
     * 加载网络头像（未传入默认头像时使用ic_avatar）
     *
     * @param context   上下文
     * @param url       头像地址
     * @param imageView Imageview
     * @param resourceId 默认头像
     */
    fun loadAvatar(
        context: Context,
        url: String?,
        imageView: ImageView,
        resourceId: Int? = null
    ) {
        // The avatar default takes the place of the generic circle placeholder whenever the caller
        // gives none.
        loadCircle(context, url, imageView, resourceId ?: R.mipmap.ic_avatar)
    }

    /**
     * 清理图片缓存
     *
     * @param context      上下文
     */
    fun clearMemoryCache(context: Context) {
        // Glide requires clearMemory to be called on the main thread.
        GlideApp.get(context).clearMemory()
    }
}
