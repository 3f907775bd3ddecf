/*
 * Serves as a base page whose setContentView wraps every subclass layout in the orange image title
 * bar. It then applies the day status style and shows the right-hand more image.
 */
package com.elsaren.estate.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.estate.R

/**
 * 沉浸式橘黄标题栏页面
 */
open class EstateFullActionBarOrangeUI : JiaJiaLeFullActionBarUI() {

    /**
     * super.setContentView is not called, so the layout reaches the screen only through
     * setDefaultFullBarBg.
     */
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(R.mipmap.estate_title_bg_orange,layoutResID)
        setDayStatus()
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
    }

}
