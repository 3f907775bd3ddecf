/*
 * Base fragment that keeps the default title bar but makes it white, turns light mode off and
 * shows its bottom line.
 */
package com.elsaren.insurance.fragment

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

abstract class InsuranceFullTitleFm : JiaJiaLeDefaultTitleFm() {
    override fun initViews() {
        super.initViews()
        titleHelper.fullBar?.setBackgroundResource(android.R.color.white)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
