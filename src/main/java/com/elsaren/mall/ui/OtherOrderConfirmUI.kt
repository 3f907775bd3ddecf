/*
 * Shows the order-confirmation screen; onCreate only sets the layout, night status, back button,
 * title and action bar line.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import com.elsaren.mall.R

class OtherOrderConfirmUI : MallFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_order_other_confirm)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, getString(R.string.mall_ui_order_confirm_title))
        titleHelper.setActionBarLine(true)
    }

}
