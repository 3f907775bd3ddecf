/*
 * Replaces the support action bar's content with an inflated title view and sends its left and
 * right clicks to the overridable leftClick and rightClick, which by default finish the page and
 * do nothing. Either setter must run before titleHelper is read, and both throw when the theme
 * gives no support action bar.
 */
package com.base.library.ui

import android.annotation.SuppressLint
import android.os.Build
import android.support.v7.app.ActionBar
import android.view.LayoutInflater
import android.view.View
import com.base.library.R
import com.base.library.config.DefaultTitleHelper

@SuppressLint("Registered")
open class ActionBarUI : BaseUI() {

    /**
     * Assigned only by the two setters; reading it earlier throws
     * UninitializedPropertyAccessException, and each setter call replaces it.
     */
    lateinit var titleHelper: DefaultTitleHelper

    open fun leftClick(v: View) {
        finish()
    }

    open fun rightClick(v: View) {

    }

    /*激活默认的Title Bar*
    * @bgColor 背景颜色*/
    fun setDefaultActionBarBg(bgColor: Int) {
        val mActionBar = supportActionBar
        if (null == mActionBar)
            throw Exception("ActionBarUI Theme 错误")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A zero elevation drops the action bar shadow; elevation exists only from Lollipop.
            mActionBar.elevation = 0f
        }
        mActionBar.setDisplayShowHomeEnabled(false)
        mActionBar.setDisplayShowCustomEnabled(true)
        val view = LayoutInflater.from(this).inflate(R.layout.title_theme, null)
        titleHelper = DefaultTitleHelper(null, view, titleClick)
        // bgColor is used as a drawable or color resource id, such as R.color.x, not as a color
        // value.
        titleHelper.actionBar.setBackgroundResource(bgColor)
        val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
        mActionBar.setCustomView(titleHelper.actionBar, params)
    }

    /*激活自定义布局的Title Bar*
    * @layoutId 标题栏布局*/
    fun setActionBarLayout(layoutId: Int) {
        val mActionBar = supportActionBar
        if (null == mActionBar)
            throw Exception("ActionBarUI Theme 错误")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionBar.elevation = 0f
        }
        mActionBar.setDisplayShowHomeEnabled(false)
        mActionBar.setDisplayShowCustomEnabled(true)
        val view = LayoutInflater.from(this).inflate(layoutId, null)
        titleHelper = DefaultTitleHelper(null, view, titleClick)
        val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
        mActionBar.setCustomView(titleHelper.actionBar, params)
    }

    /**
     * Forwards the helper's clicks to the activity, so subclasses override leftClick or rightClick
     * instead of supplying their own listener.
     */
    private val titleClick = object : DefaultTitleHelper.TitleClickListener {
        override fun leftClick(v: View) {
            this@ActionBarUI.leftClick(v)
        }

        override fun rightClick(v: View) {
            this@ActionBarUI.rightClick(v)
        }
    }
}
