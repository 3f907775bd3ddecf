package com.base.library.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.R
import com.base.library.config.DefaultTitleHelper

/**
 * 沉浸式页面基类，标题栏在页面布局里（不用系统 ActionBar）。
 * 标题栏由 setDefaultFullBarBg、setHasFullBar 或 setContentView(标题布局, 页面布局) 建立，之后才可使用 titleHelper
 */
@SuppressLint("Registered")
open class FullActionBarUI : FullUI() {

    /**
     * Set only by setDefaultFullBarBg, setHasFullBar or setContentView(titleLayoutId, layoutResID). Reading it before
     * one of them runs throws.
     */
    lateinit var titleHelper: DefaultTitleHelper
        @JvmName("titleHelper") get

    /** Getter form of [titleHelper] */
    fun getTitleHelper(): DefaultTitleHelper = titleHelper

    /** 页面布局（不含默认标题栏） */
    private var pageView: View? = null

    /**
     * The page content: the view with id contentView when the page layout has one (shown once its data has loaded),
     * else the page layout below the title bar.
     */
    val contentView: View
        get() = findViewById<View>(R.id.contentView) ?: pageView
        ?: findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    open fun leftClick(v: View) {
        finish()
    }

    open fun rightClick(v: View) {

    }

    /** 无默认标题栏的页面 */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        pageView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    }

    /**
     * 激活默认的标题栏，页面布局放在标题栏下面
     * @param bgRes 标题栏（含状态栏部分）背景资源，颜色或图片
     * @param layoutResID 页面布局
     */
    fun setDefaultFullBarBg(bgRes: Int, layoutResID: Int) {
        val root = LayoutInflater.from(this).inflate(R.layout.fm_full_title, null) as LinearLayout
        val fullBar = root.findViewById<ViewGroup>(R.id.titleLayout)
        fullBar.setBackgroundResource(bgRes)
        setPage(root, fullBar, root.findViewById(R.id.defaultActionBar), layoutResID)
    }

    /**
     * 自定义布局的标题栏，页面布局放在标题栏下面
     * @param titleLayoutId 标题栏布局
     * @param layoutResID 页面布局
     */
    fun setContentView(titleLayoutId: Int, layoutResID: Int) {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val titleBar = LayoutInflater.from(this).inflate(titleLayoutId, root, false)
        root.addView(titleBar)
        setPage(root, titleBar, titleBar, layoutResID)
    }

    /**
     * 页面布局自带标题栏
     * @param titleBarViewId 页面布局里标题栏的 id
     * @param layoutResID 页面布局
     */
    fun setHasFullBar(titleBarViewId: Int, layoutResID: Int) {
        val page = LayoutInflater.from(this).inflate(layoutResID, null)
        super.setContentView(page)
        pageView = page
        val titleBar = page.findViewById<View>(titleBarViewId)
        (titleBar as? ViewGroup)?.let { initStatusBarHeight(it) }
        titleHelper = DefaultTitleHelper(titleBar, titleBar, titleClick)
    }

    private fun setPage(root: LinearLayout, fullBar: View, actionBar: View, layoutResID: Int) {
        (fullBar as? ViewGroup)?.let { initStatusBarHeight(it) }
        val page = LayoutInflater.from(this).inflate(layoutResID, root, false)
        root.addView(page, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        super.setContentView(root)
        pageView = page
        titleHelper = DefaultTitleHelper(fullBar, actionBar, titleClick)
    }

    /**
     * Forwards title clicks to the open methods, so subclasses only need to override leftClick and rightClick.
     */
    private val titleClick = object : DefaultTitleHelper.TitleClickListener {
        override fun leftClick(v: View) {
            this@FullActionBarUI.leftClick(v)
        }

        override fun rightClick(v: View) {
            this@FullActionBarUI.rightClick(v)
        }
    }
}
