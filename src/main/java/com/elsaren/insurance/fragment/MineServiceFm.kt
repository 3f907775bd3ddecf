/*
 * Gives BaseFm only a layout resource and leaves initViews empty, so nothing else is set up.
 */
package com.elsaren.insurance.fragment

import com.base.library.fragment.BaseFm
import com.elsaren.insurance.R

class MineServiceFm : BaseFm() {
    override val layout = R.layout.fm_insurance_mine_service

    override fun initViews() {
    }
}
