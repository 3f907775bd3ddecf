/*
 * Web page screen that keeps the base web screen's behaviour and only restyles its title bar once
 * the base setup has run: white back icon and title, a hidden finish button and an orange
 * background. start packs the title, URL and content flag into extras under "Title", "Url" and
 * "Enable".
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.ui.WebUI
import com.elsaren.estate.R

class EstateWebUI : WebUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDayStatus()
        findViewById<ImageView>(R.id.back).setImageResource(R.mipmap.icon_back_white)
        findViewById<ImageView>(R.id.btnFinish).visibility = View.GONE
        findViewById<TextView>(R.id.titleText).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<FrameLayout>(R.id.titleLayout).setBackgroundResource(R.mipmap.estate_title_bg_orange)
    }

    companion object {
        fun start(context: Context, url: String?, title: String? = null, isContent: Boolean? = null) {
            val intent = Intent(context, EstateWebUI::class.java)
            // A null title falls back to the default "详情".
            intent.putExtra("Title", title ?: "详情")
            intent.putExtra("Url", url)
            // A null value is stored as null.
            intent.putExtra("Enable", isContent)
            context.startActivity(intent)
        }
    }

}
