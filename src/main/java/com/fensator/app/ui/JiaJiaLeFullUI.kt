/*
 * Base for full-screen module home pages that act as the PopMenuConfig their fragments find. It
 * only holds the menu and the share dialog, and leaves shareClick empty for subclasses.
 */
package com.fensator.app.ui

import android.annotation.SuppressLint
import com.base.library.ui.FullUI
import com.fensator.app.config.PopMenuConfig
import com.fensator.app.dialog.PopMenu
import com.umeng.library.CopyShareDialog

/**
 * 各模块首页（底部 tab + 页面）的基类：沉浸式页面，持有标题栏"更多"菜单与分享弹窗，
 * 其中的 fragment 通过 JiaJiaLeFm.initMoreClick 使用
 */
@SuppressLint("Registered")
open class JiaJiaLeFullUI : FullUI(), PopMenuConfig {

    override var menuPop: PopMenu? = null

    override var popShareDialog: CopyShareDialog? = null

    /** 菜单里的"分享"，由需要分享的页面实现 */
    override fun shareClick() {

    }
}
