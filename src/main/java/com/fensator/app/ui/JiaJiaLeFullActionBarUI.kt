/*
 * Base for full-screen pages with a title bar that serve as their own PopMenuConfig. They hold the
 * menu and the share dialog, the title bar's right button shows the menu, and shareClick does
 * nothing until a subclass overrides it.
 */
package com.fensator.app.ui

import android.annotation.SuppressLint
import android.view.View
import com.base.library.ui.FullActionBarUI
import com.fensator.app.config.PopMenuConfig
import com.fensator.app.dialog.PopMenu
import com.umeng.library.CopyShareDialog

/**
 * 带标题栏的沉浸式页面基类：标题栏右侧"更多"按钮弹出模块菜单（消息、客服；initPopButton 可加分享）
 */
@SuppressLint("Registered")
open class JiaJiaLeFullActionBarUI : FullActionBarUI(), PopMenuConfig {

    override var menuPop: PopMenu? = null

    override var popShareDialog: CopyShareDialog? = null

    /** "更多"：模块菜单 */
    override fun rightClick(v: View) {
        showMenuPop(this, v)
    }

    /** 菜单里的"分享"，由需要分享的页面实现 */
    override fun shareClick() {

    }
}
