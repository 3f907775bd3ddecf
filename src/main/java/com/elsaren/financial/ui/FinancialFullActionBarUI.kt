/*
 * Base screen whose setContentView hands the layout to setDefaultFullBarBg with a white background
 * instead of inflating it directly, then sets the title bar's right image, turns light mode off,
 * shows its bottom line and applies night status.
 */
package com.elsaren.financial.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.financial.R

/**
 * Description: 全屏带标题栏页面基类
 */
open class FinancialFullActionBarUI : JiaJiaLeFullActionBarUI() {

    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        titleHelper.showRightImage(true, R.mipmap.title_jiajiale_more_black)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
        setNightStatus()
    }
}
