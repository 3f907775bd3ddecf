/*
 * Shows the settings layout under an action bar with a back button, title and bottom line, and
 * opens AboutUI when its about button is tapped.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.widget.TextView

import com.elsaren.mall.R

class SettingUI : MallFullActionbarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_setting)

        setNightStatus()

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_setting_title)
        titleHelper.setActionBarLine(true)

        findViewById<TextView>(R.id.btnAbout).setOnClickListener {
            openUI(AboutUI::class.java)
        }

    }
}
