/*
 * Makes the activity window draw behind a transparent status bar right after BaseUI's onCreate,
 * and keeps that full-screen layout when the status bar text switches between dark and light. On
 * Lollipop and later, the bar colour is set to transparent with layout-fullscreen flags. On
 * KitKat, the translucent status flag is used instead. Below KitKat, nothing changes.
 */
package com.base.library.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式页面基类：页面布局延伸到透明状态栏下面，
 * 标题栏由子类用 initStatusBarHeight / initMarginStatusBarHeight 让出状态栏高度
 */
@SuppressLint("Registered")
open class FullUI : BaseUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setApi19TransparentStatusBar()
    }

    //透明状态栏，布局从屏幕顶部开始
    override fun setApi19TransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because, while it is set, the system draws its own
            // tint and statusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = FULL_SCREEN_FLAGS
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    //设置夜间模式（黑色文字），保留全屏布局
    override fun setNightStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists only from Marshmallow, so older versions keep their
            // status bar text colour.
            window.decorView.systemUiVisibility = FULL_SCREEN_FLAGS or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    //设置日间模式（白色文字），保留全屏布局
    override fun setDayStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = FULL_SCREEN_FLAGS
        }
    }

    private companion object {
        /** BaseUI's status calls assign the whole flag set, so these are given again on every change */
        const val FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
