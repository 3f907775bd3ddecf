/*
 * Base for fragments with the default full-screen title bar. initViews passes the bar to
 * initStatusBarHeight and shows the more icon, whose click opens the menu from popMenuConfig,
 * which is the host page's own menu when the host has one.
 */
package com.fensator.app.fm

import android.view.View
import android.view.ViewGroup
import com.base.library.R
import com.base.library.fragment.FullDefaultTitleFm

/**
 * 带默认标题栏（沉浸式）的模块 fragment 基类：标题栏让出状态栏高度，右侧为"更多"按钮（弹出模块菜单），
 * 其余由子类设置
 */
abstract class JiaJiaLeDefaultTitleFm : FullDefaultTitleFm() {

    override fun initViews() {
        (titleHelper.fullBar as? ViewGroup)?.let { initStatusBarHeight(it) }
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
    }

    /** "更多"：模块菜单 */
    override fun rightClick(v: View) {
        popMenuConfig(this).showMenuPop(context, v)
    }
}
