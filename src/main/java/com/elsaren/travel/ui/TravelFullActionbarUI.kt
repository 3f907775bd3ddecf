/*
 * Base class for the travel screens: setContentView hands the layout to setDefaultFullBarBg on a
 * white background, then applies the night status and title bar settings.
 */
package com.elsaren.travel.ui

import com.base.library.ui.FullActionBarUI

open class TravelFullActionbarUI: FullActionBarUI() {
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
