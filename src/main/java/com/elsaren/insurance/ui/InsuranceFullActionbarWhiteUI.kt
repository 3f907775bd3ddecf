/*
 * Subclasses' setContentView places the layout on a white full action bar, then sets night status,
 * a right-side more icon, light mode off and a bar line.
 */
package com.elsaren.insurance.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.insurance.R

open class InsuranceFullActionbarWhiteUI : JiaJiaLeFullActionBarUI() {
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)

        setNightStatus()
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
