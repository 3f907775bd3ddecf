/*
 * Base title fragment that, after the parent builds its views, gives the full bar a white
 * background, shows the bar line and turns light mode off.
 */
package com.elsaren.college.ui

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

/**
 * 沉浸式标题栏和默认标题栏的自己封装的公用部分
 */
abstract class CollegeFullTitleFm : JiaJiaLeDefaultTitleFm() {
    
    override fun initViews() {
        super.initViews()
        titleHelper.getFullBar()?.setBackgroundResource(android.R.color.white)
        titleHelper.setActionBarLine(true)
        titleHelper.setLightMode(false)
    }
}
