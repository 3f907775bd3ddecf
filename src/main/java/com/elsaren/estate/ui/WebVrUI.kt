/*
 * Shows web content in a full-screen AgentWeb view inside this activity. The "Url" extra is either
 * loaded as an address after its cookies are synced, or rendered directly as HTML when the
 * "Enable" extra is true. A Java object from the application is exposed to page scripts as
 * "android" before anything loads. A loading image stays visible until the page reports full
 * progress. The back button and the system back key step through web history before closing the
 * activity.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.config.glide.GlideApp
import com.base.library.ui.FullUI
import com.base.library.utils.SoftKeyInputHidWidget
import com.fensator.app.JiaJiaLeApplication
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.WebChromeClient
import com.elsaren.estate.R

open class WebVrUI : FullUI() {
    private lateinit var agentWeb: AgentWeb

    override fun onBackPressed() {
        // back() returns true when it went back in the web history; only when it returns false
        // does the activity handle the back press itself.
        if (agentWeb.back()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.estate_vr_ui_web)
        SoftKeyInputHidWidget.assistActivity(this)
        setDayStatus()
        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initMarginStatusBarHeight(titleLayout)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        GlideApp.with(this).load(R.mipmap.ic_loading).into(findViewById<ImageView>(R.id.ivLoading))

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.webParentLayout), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        val ivLoading = findViewById<ImageView>(R.id.ivLoading)
                        // Progress 60 keeps the loading image visible; 100 hides it.
                        ivLoading.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                        super.onProgressChanged(view, newProgress)
                    }

                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                    }
                }).createAgentWeb().ready().get()

        // With a null or empty extra, no bridge is added and nothing is loaded.
        intent.getStringExtra("Url").apply {
            if (!this.isNullOrEmpty()) {
                // Registered before loading, so scripts can reach it as window.android from the
                // first page on.
                agentWeb.jsInterfaceHolder.addJavaObject("android", JiaJiaLeApplication.getInstance().getWebJs(this@WebVrUI))
                agentWeb.webCreator.webView.overScrollMode = View.OVER_SCROLL_NEVER
                agentWeb.webCreator.webView.scrollBarSize = 0
                if (intent.getBooleanExtra("Enable", false)) {
                    // With no base URL, the string itself is rendered as UTF-8 HTML.
                    agentWeb.webCreator.webView.loadDataWithBaseURL(null, this, "text/html", "utf-8", null)
                } else {
                    // Applies the cookies already stored for this URL before the request, so the
                    // request carries them.
                    AgentWebConfig.syncCookie(this, AgentWebConfig.getCookiesByUrl(this))
                    agentWeb.urlLoader.loadUrl(this)
                }
            }
        }
    }

    companion object {
        /**
         * isContent true makes url be treated as HTML markup; null or false gives the default
         * false on read, so url is loaded as an address.
         */
        fun start(context: Context, title: String?, url: String?, isContent: Boolean? = null) {
            val intent = Intent(context, WebVrUI::class.java)
            intent.putExtra("Title", title ?: "")
            intent.putExtra("Url", url)
            intent.putExtra("Enable", isContent)
            context.startActivity(intent)
        }
    }
}
