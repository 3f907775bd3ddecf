/*
 * Search entry screen for overseas assets: it shows a white title bar, puts focus in the search
 * field and closes on cancel. Pressing the keyboard's search action opens OutSizeEstateSearchUI
 * with the typed text and finishes this screen, so back navigation skips it.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.elsaren.estate.R

/**
 * Describe: 搜索匹配界面
 */
class OutSideEstateSearchMatchingUi:FullActionBarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setDefaultFullBarBg(R.color.white,R.layout.ui_outside_estate_search_matching)
        setNightStatus()

        titleHelper.showBack(true, R.mipmap.icon_back_black)
        titleHelper.showTitle(true, "海外资产")
        titleHelper.setLightMode(false)

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))

        // Focus goes to the field at once so the user can start typing.
        findViewById<EditText>(R.id.etSearch).requestFocus()

        findViewById<TextView>(R.id.btnCancel).setMultipleClick{
            finish()
        }

        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                OutSizeEstateSearchUI.start(this,findViewById<EditText>(R.id.etSearch).text.toString())

                finish()
            }

            findViewById<EditText>(R.id.etSearch).hideSoftInputFromWindow()
            // Every editor action hides the keyboard and is reported as handled; only the search
            // action navigates.
            true
        }
    }
}
