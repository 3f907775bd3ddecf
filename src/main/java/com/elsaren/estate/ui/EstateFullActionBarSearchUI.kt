/*
 * Serves as a base page that puts an orange search title bar above the subclass layout. The
 * one-argument setContentView keeps the map icon, and the two-argument form can hide it. The back
 * icon calls onBackPressed.
 */
package com.elsaren.estate.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R

open class EstateFullActionBarSearchUI : FullActionBarUI() {

    override fun setContentView(layoutResID: Int) {
        // Delegates with mapEnable true, so the map icon stays visible by default.
        setContentView(layoutResID,true)
    }

    /**
     * @param mapEnable 是否显示地图图标
     */
    fun setContentView(layoutResID: Int,mapEnable:Boolean) {
        // The search title layout goes first and the page layout second, and the back, btnSearch
        // and btnMap views are looked up only after this call.
        setContentView(R.layout.title_estate_search_orange,layoutResID)
        setDayStatus()

        //初始化点击事件
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Handled like the system back key, which finishes the page unless onBackPressed
                // is overridden.
                onBackPressed()
            }
        })

        // With the map hidden, the search box's right margin becomes 11dp converted to pixels. The
        // other three margins are kept, and btnMap is set to GONE.
        if(!mapEnable){
            val layoutParams = findViewById<TextView>(R.id.btnSearch).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(layoutParams.leftMargin,layoutParams.topMargin,DisplayUtil.dp2px(11f),layoutParams.bottomMargin)
            findViewById<ImageView>(R.id.btnMap).visibility = View.GONE
        }


    }

}
