/*
 * Base for immersive content pages: after the parent's view setup, it whitens the full bar, turns
 * light mode off and shows the action-bar line.
 */
package com.elsaren.decoration.fragment

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

/**
 * 适用于系统内容页的  沉浸式布局
 * **/
abstract class DecorationFullTitleFm : JiaJiaLeDefaultTitleFm() {

    override fun initViews() {
        super.initViews()
        //白色背景
        titleHelper.fullBar?.setBackgroundResource(android.R.color.white)

        //标题黑色状态栏
        titleHelper.setLightMode(false)

        //显示分割线
        titleHelper.setActionBarLine(true)
    }

}
