/*
 * Switches a page between a loading image, an error panel with a refresh button, and its real
 * content, all within one loading layout. Each show method sets the visibility of the content
 * view, the loading layout and its children, then updates the isLoading and isSuccess flags so
 * callers can query the current state. Reading isSuccess while it is true also re-runs
 * showContentView, so a status check also reveals the content. The loading image is loaded through
 * Glide once at construction. The reload callback runs only when the refresh button shown by
 * showErrorView is tapped.
 */
package com.base.library.controller

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.R
import com.base.library.config.glide.GlideApp

/**
 * 加载工具
 * content：上下文
 * loadingLayout：Loading layout
 * contentView：需要替换掉的view
 * reload : reload function
 */
class LoadingHelper(
        val content: Context,
        private val loadingLayout: View,
        private val contentView: View?,
        private val reload: () -> Unit = {}) {
    private var loadingAnim: AnimationDrawable? = null
    private val tvLoading: ImageView = loadingLayout.findViewById(R.id.tvLoading)
    private val layoutFailure: ImageView = loadingLayout.findViewById(R.id.layout_failure)
    private val tvlayoutFailure: TextView = loadingLayout.findViewById(R.id.tv_layout_failure)
    private val tvRefresh: TextView = loadingLayout.findViewById(R.id.tv_Refresh)
    var isLoading: Boolean = false
    var isSuccess: Boolean = false
        get() {
            if (field)
                showContentView()
            return field
        }

    // Java-style accessors that several pages call; the JVM names keep them apart from the properties' own.
    @JvmName("isLoadingNow")
    fun isLoading(): Boolean = isLoading

    @JvmName("setLoadingNow")
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    @JvmName("isSuccessNow")
    fun isSuccess(): Boolean = isSuccess

    @JvmName("setSuccessNow")
    fun setSuccess(success: Boolean) {
        isSuccess = success
    }

    // Alias for isSuccess, so reading it also triggers the showContentView side effect when the
    // flag is true.
    var success: Boolean
        get() = isSuccess
        @JvmName("successNow") set(value) {
            isSuccess = value
        }

    init {
        //Glide 加载loading图
        GlideApp.with(content).load(R.mipmap.ic_loading).into(tvLoading)
    }


    fun showLoadingView(loading: String = "正在加载") {
        contentView?.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        layoutFailure.visibility = View.GONE
        tvlayoutFailure.visibility = View.GONE
        tvRefresh.visibility = View.GONE
        tvLoading.visibility = View.VISIBLE
        isLoading = true
        isSuccess = false
    }

    fun showErrorView(error: String = "加载失败") {
        loadingAnim?.stop()
        contentView?.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        isLoading = false
        isSuccess = false
        tvLoading.visibility = View.GONE
        layoutFailure.visibility = View.VISIBLE
        tvlayoutFailure.visibility = View.VISIBLE
        tvRefresh.visibility = View.VISIBLE
        tvlayoutFailure.text = error
        // This exact network-check message is replaced by a text saying the network dropped
        // unexpectedly and asking the user to refresh.
        if (error == "请检查网络是否连接") {
            tvlayoutFailure.text = "网络意外断开，请刷新重试"
        }
        // The listener is reassigned on every error display, so only the latest one is kept; it
        // stays attached after recovery, but the button is then hidden with the loading layout.
        tvRefresh.setOnClickListener {
            //进行重新加载事件的触发
            reload()
        }

    }

    fun showContentView() {
        isLoading = false
        isSuccess = true
        contentView?.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
    }

}
