/*
 * Shows a page in a WebView. start packs the title, the url and a content flag into the intent.
 * onCreate reads them back, wires up the title bar, progress bar and buttons, and loads either a
 * link or an html string. Back steps through the WebView history first, and onDestroy detaches and
 * destroys the WebView.
 */
package com.base.library.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.base.library.R
import com.base.library.config.JiaJiaLeConfig
import com.base.library.initDefaultSetting

/**
 * 网页：标题、返回（网页可后退时先后退）、关闭，加载链接或 html 内容
 */
@SuppressLint("Registered")
open class WebUI : FullUI() {

    companion object {
        /**
         * @param isContent true 时 url 是 html 内容而不是链接
         */
        fun start(context: Context, title: String?, url: String?, isContent: Boolean? = null) {
            val intent = Intent(context, WebUI::class.java)
            intent.putExtra(JiaJiaLeConfig.Title, title)
            intent.putExtra(JiaJiaLeConfig.Url, url)
            // When isContent is null or false, onCreate reads the flag as false and loads url as a
            // link.
            intent.putExtra(JiaJiaLeConfig.Enable, isContent)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_web)
        setNightStatus()
        initStatusBarHeight(findViewById<ViewGroup>(R.id.titleLayout))
        findViewById<TextView>(R.id.titleText).text = intent.getStringExtra(JiaJiaLeConfig.Title)
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        val btnFinish = findViewById<ImageView>(R.id.btnFinish)
        btnFinish.setOnClickListener { finish() }
        val progress = findViewById<ProgressBar>(R.id.webProgress)

        webView = findViewById(R.id.webView)
        webView.initDefaultSetting()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar hides at 100 percent and shows again when a new load reports lower
                // progress.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                // The close button is only needed once there is a page to go back to.
                btnFinish.visibility = if (view.canGoBack()) View.VISIBLE else View.GONE
            }
        }
        val url = intent.getStringExtra(JiaJiaLeConfig.Url) ?: ""
        // With the content flag set, the url extra holds html markup, which is displayed directly
        // instead of fetched.
        if (intent.getBooleanExtra(JiaJiaLeConfig.Enable, false)) {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // page to go back to.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The check covers onDestroy running before onCreate assigned webView. The WebView is
        // detached from its parent before destroy.
        if (this::webView.isInitialized) {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }
}
