package com.fensator.app.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.base.library.R
import com.base.library.ui.FullUI
import com.fensator.app.config.PopMenuConfig
import com.fensator.app.controller.ShadeTitleHelper
import com.fensator.app.dialog.PopMenu
import com.umeng.library.CopyShareDialog

/**
 * 详情页基类：标题栏浮在页面布局上面，页面在顶部时透明（返回、更多按钮带圆形底），
 * 随页面滚动（scroll）渐变为不透明的白色标题栏
 */
@SuppressLint("Registered")
open class JiaJiaLeShadeActionBarUI : FullUI(), PopMenuConfig {

    /** Set by setContentView; reading it before that throws. */
    lateinit var titleHelper: ShadeTitleHelper

    override var menuPop: PopMenu? = null

    override var popShareDialog: CopyShareDialog? = null

    /** 页面布局在下，渐变标题栏浮在上面 */
    override fun setContentView(layoutResID: Int) {
        val root = FrameLayout(this)
        LayoutInflater.from(this).inflate(layoutResID, root, true)
        val titleLayout = LayoutInflater.from(this).inflate(R.layout.title_jiajiale_shade, root, false) as ViewGroup
        root.addView(titleLayout)
        super.setContentView(root)
        initStatusBarHeight(titleLayout)
        // the alpha set while scrolling must not reach the shared resource drawable
        titleLayout.background.mutate()
        titleHelper = ShadeTitleHelper(titleLayout, titleLayout.findViewById(R.id.shadeActionBar))
        titleHelper.btnBack.setOnClickListener { onBackPressed() }
        titleHelper.btnMore.setOnClickListener { showMenuPop(this, it) }
        // transparent at the top once the title bar has its height
        titleLayout.post { titleHelper.scroll(0, this) }
    }

    fun setTitle(title: String) {
        titleHelper.setTitle(title)
    }

    /** 页面滚动了 dy（向下为正） */
    fun scroll(dy: Int) {
        titleHelper.scroll(dy, this)
    }

    /** 菜单里的"分享"，由需要分享的页面实现 */
    override fun shareClick() {

    }
}
