/*
 * Base screen whose setContentView puts the layout on a white full bar, applies the night status,
 * then sets the title helper: the more icon on the right, light mode off, and the bar line on.
 */
package com.elsaren.college.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.college.R

/**
 * 带有假标题栏的基类
 */
open class CollegeFullActionbarUI : JiaJiaLeFullActionBarUI() {
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
