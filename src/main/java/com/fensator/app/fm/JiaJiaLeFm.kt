package com.fensator.app.fm

import android.view.View
import com.base.library.fragment.BaseFm
import com.base.library.ui.BaseUI
import com.fensator.app.config.PopMenuConfig
import com.fensator.app.dialog.PopMenu
import com.umeng.library.CopyShareDialog

/**
 * 各模块首页 fragment 的基类：宿主页面 baseUI，以及标题栏"更多"按钮的弹出菜单
 */
abstract class JiaJiaLeFm : BaseFm() {

    /** 宿主页面 */
    val baseUI: BaseUI
        get() = context

    /**
     * 标题栏"更多"按钮：点击弹出菜单（模块菜单：消息、客服；非模块菜单前面多一项扫一扫；isShare 时加分享）
     */
    fun initMoreClick(more: View, isModule: Boolean = true, isShare: Boolean = false) {
        popMenuConfig(this).initPopButton(context, more, isModule, isShare)
    }

    /** initMoreClick on the button itself */
    @JvmName("initMoreClickOnView")
    fun View.initMoreClick(isModule: Boolean = true, isShare: Boolean = false) {
        this@JiaJiaLeFm.initMoreClick(this, isModule, isShare)
    }
}

/**
 * The menu is the host page's when it keeps one (the JiaJiaLe pages), so the host answers "分享";
 * else the fragment keeps one of its own, with nothing to share.
 */
internal fun popMenuConfig(fm: BaseFm): PopMenuConfig = fm.context as? PopMenuConfig ?: object : PopMenuConfig {
    override var menuPop: PopMenu? = null
    override var popShareDialog: CopyShareDialog? = null
    override fun shareClick() {}
}
