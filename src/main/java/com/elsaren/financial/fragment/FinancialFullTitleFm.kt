/*
 * Base title fragment that keeps the parent's view setup, then makes the full bar white, passes
 * false to `setLightMode` and turns the action-bar line on.
 */
package com.elsaren.financial.fragment

import com.fensator.app.fm.JiaJiaLeDefaultTitleFm

abstract class FinancialFullTitleFm : JiaJiaLeDefaultTitleFm() {
    override fun initViews() {
        super.initViews()
        titleHelper.fullBar?.setBackgroundResource(android.R.color.white)
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)
    }
}
