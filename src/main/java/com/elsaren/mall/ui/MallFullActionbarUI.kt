/*
 * Base for full-bar mall screens: setContentView hands the layout to setDefaultFullBarBg with a
 * white background and light mode off.
 */
package com.elsaren.mall.ui

import com.base.library.ui.FullActionBarUI

/**
 * @description 描述:商城专用FullActionbarUI
 */

open class MallFullActionbarUI : FullActionBarUI() {

    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        titleHelper.setLightMode(false)
    }


}
