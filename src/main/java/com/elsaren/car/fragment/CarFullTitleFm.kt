/*
 * Abstract title fragment whose initViews runs the base setup first, then whitens the full bar,
 * shows the bar line and turns light mode off.
 */
package com.elsaren.car.fragment

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

abstract class CarFullTitleFm : JiaJiaLeDefaultTitleFm() {

    override fun initViews() {
        super.initViews()
        titleHelper.fullBar?.setBackgroundResource(android.R.color.white)
        titleHelper.setActionBarLine(true)
        titleHelper.setLightMode(false)
    }

}
