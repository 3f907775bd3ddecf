/*
 * Serves as the base page with a white action bar. Its background is set right after the parent's
 * onCreate.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import com.base.library.ui.ActionBarUI

/**
 * 默认白色标题栏页面
 */
open class EstateDefaultActionBarUI : ActionBarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultActionBarBg(android.R.color.white)
    }

}
