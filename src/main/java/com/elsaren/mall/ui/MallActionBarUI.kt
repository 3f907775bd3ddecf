/*
 * Base activity for mall screens: after the library onCreate it sets a white action bar background
 * and turns light mode off.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import com.base.library.ui.ActionBarUI

/**
 * @description 描述:商城专用ActionBarUI
 */

open class MallActionBarUI : ActionBarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultActionBarBg(android.R.color.white)
        titleHelper.setLightMode(false)
    }


}
