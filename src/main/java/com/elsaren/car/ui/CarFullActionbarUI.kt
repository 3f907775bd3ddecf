/*
 * Gives each car screen the same setup: setContentView puts the layout on a white full-bar
 * background and sets up the title bar.
 */
package com.elsaren.car.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.car.R

open class CarFullActionbarUI:JiaJiaLeFullActionBarUI(){
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white,layoutResID)
        setNightStatus()
        titleHelper.showRightImage(true,R.drawable.title_jiajiale_more)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)

    }
}
