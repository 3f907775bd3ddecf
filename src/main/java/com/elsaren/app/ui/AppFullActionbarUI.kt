/*
 * Base activity whose setContentView applies a white full action bar background, calls
 * setNightStatus, shows the more icon, turns light mode off and adds the action bar line.
 */
package com.elsaren.app.ui

import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.elsaren.app.R

open class AppFullActionbarUI : JiaJiaLeFullActionBarUI(){
    override fun setContentView(layoutResID: Int) {
        // 默认背景白色
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.showRightImage(true,R.drawable.title_jiajiale_more)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
