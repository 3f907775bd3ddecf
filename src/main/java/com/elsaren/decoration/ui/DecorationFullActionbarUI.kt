package com.elsaren.decoration.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.decoration.R

/**
 * Base class for these screens. Every setContentView call in a subclass goes through this
 * override.
 */
open class DecorationFullActionbarUI:JiaJiaLeFullActionBarUI() {
    /**
     * The layout reaches the screen through setDefaultFullBarBg with a white background, and then
     * the title bar gets its more-icon and its line.
     */
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
