/*
 * Shows the reminder settings page, whose one switch keeps its on or off state only in the view's
 * selected flag. Each tap toggles that flag.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsaren.estate.R

/**
 * 提醒设置
 */
class EstateAuctionSettingUI : EstateFullActionBarOrangeUI() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_auction_setting)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "提醒设置")

        initView()

    }

    private fun initView() {
        findViewById<TextView>(R.id.btnRemindSwitch).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Flips isSelected on each click, which lets a selector background show the state.
                // Nothing else in this class reads the flag.
                findViewById<TextView>(R.id.btnRemindSwitch).isSelected =!findViewById<TextView>(R.id.btnRemindSwitch).isSelected
            }

        })
    }


}
