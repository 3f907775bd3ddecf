/*
 * Gives subclasses a white full action bar: setContentView hands the layout to setDefaultFullBarBg
 * with white instead of calling super, then shows the more icon and divider line and turns light
 * mode off.
 */
package com.elsaren.mall.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.mall.R

/**
 * @see JiaJiaLeFullActionBarUI
 */
open class MallWhiteActionBarUI : JiaJiaLeFullActionBarUI() {
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
        titleHelper.setActionBarLine(true)
        titleHelper.setLightMode(false)
    }
}
