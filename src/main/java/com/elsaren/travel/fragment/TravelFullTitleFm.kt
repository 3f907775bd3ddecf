/*
 * Base fragment that, after the parent's setup, gives the title bar a white background, shows its
 * line and turns light mode off.
 */
package com.elsaren.travel.fragment

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

abstract class TravelFullTitleFm : JiaJiaLeDefaultTitleFm() {

    override fun initViews() {
        super.initViews()
        titleHelper.getFullBar()?.setBackgroundResource(android.R.color.white)
        titleHelper.setActionBarLine(true)
        titleHelper.setLightMode(false)
    }
}
