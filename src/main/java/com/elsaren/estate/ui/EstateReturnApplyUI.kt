/*
 * Shows the return-apply layout under the orange action bar, with a back button and a literal
 * title, and attaches a click listener to btnApply.
 */
package com.elsaren.estate.ui

import android.os.Bundle

import com.elsaren.estate.R
import kotlinx.android.synthetic.main.ui_estate_return_apply.*

class EstateReturnApplyUI: EstateFullActionBarOrangeUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_return_apply)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "购房返现")

        btnApply.setOnClickListener {

        }
    }
}
