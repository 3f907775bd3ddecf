/*
 * Serves as a base page whose setContentView wraps subclass layouts in a white full-screen title
 * bar. It applies the night status style, a right-hand more image, a bottom line and light mode
 * turned off.
 */
package com.elsaren.estate.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.estate.R

/**
 * 沉浸式白色标题栏页面
 */
open class EstateFullActionBarWhiteUI : JiaJiaLeFullActionBarUI() {

    /**
     * Like the orange variant, this replaces setContentView without calling super, so subclasses
     * get this bar styling on every call.
     */
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
        titleHelper.setActionBarLine(true)
        titleHelper.setLightMode(false)
    }
}
