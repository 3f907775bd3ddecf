/*
 * Title-bar fragment base: after the default setup it gives the full bar a white background, turns
 * light mode off and shows the action-bar line.
 */
package com.elsaren.estate.fragment

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

abstract class EstateFullTitleFm : JiaJiaLeDefaultTitleFm() {
    override fun initViews() {
        super.initViews()
        titleHelper.fullBar?.setBackgroundResource(android.R.color.white)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
