/*
 * Shows the search screen: a night-style status bar, a title bar padded for the status bar height,
 * and a back button that closes the screen. Other screens open it through start.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView

import com.base.library.ui.FullUI
import com.elsaren.app.R

class HomeSearchUI : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNightStatus()
        setContentView(R.layout.ui_home_search)
        // The title layout is adjusted to the status bar height so the title does not sit under
        // it.
        findViewById<FrameLayout>(R.id.titleLayout).run { initStatusBarHeight(this) }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
    }

    companion object {
        fun start(context: Context, message: String? = null) {
            // The intent carries no extras.
            val starter = Intent(context, HomeSearchUI::class.java)
            context.startActivity(starter)
        }
    }

}
