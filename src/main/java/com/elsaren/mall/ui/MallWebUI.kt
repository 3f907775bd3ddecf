/*
 * Shows a URL from its launch intent in an AgentWeb view with a default progress bar, and exposes
 * an application-provided object to page scripts under the name "android". The bar title comes
 * either from the TITLE extra or, when loadUrlTitle is non-null, from the page's own title.
 * agentWeb is only created when a URL is present, so the lifecycle overrides check it before
 * forwarding pause, resume and destroy to the WebView.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import com.base.library.initDefaultSetting
import com.fensator.app.JiaJiaLeApplication
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.elsaren.mall.R

open class MallWebUI : MallFullActionbarUI() {

    companion object {
        fun start(context: Context, title: String?, url: String?, loadUrlTitle: String? = null) {
            val intent = Intent(context, MallWebUI::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            intent.putExtra("loadUrlTitle", loadUrlTitle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_ui_web)
        setNightStatus()
        titleHelper.showBack(true, 0)
        // The safe call returns null for a missing extra, and null != false is true. So the TITLE
        // extra is shown when loadUrlTitle is null or "", and skipped for any non-empty value such
        // as "x".
        if (intent.getStringExtra("loadUrlTitle")?.isEmpty() != false) {
            titleHelper.showTitle(true, intent.getStringExtra("TITLE"))
        }
        titleHelper.setActionBarLine(true)
        // With a null or empty URL nothing is loaded and agentWeb stays uninitialized.
        val linkUrl = intent.getStringExtra("URL")
        if (!linkUrl.isNullOrEmpty()) {
            agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(findViewById(R.id.webParentLayout), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                    }

                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                        // Any non-null loadUrlTitle, including "", replaces the bar title with the
                        // page title. With "", TITLE is shown first and then overwritten once the
                        // page reports its title.
                        if (intent.getStringExtra("loadUrlTitle") != null) {
                            titleHelper.showTitle(true, title)
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(linkUrl)
            // Adds the JS bridge object after the load has been started with go().
            agentWeb.jsInterfaceHolder.addJavaObject("android", JiaJiaLeApplication.getInstance().getWebJs(this))
            agentWeb.webCreator.webView.initDefaultSetting()
            agentWeb.webCreator.webView.setScrollBarSize(0)
        }
    }

    /**
     * The WebView is paused before super and resumed before super, and both are skipped when no
     * URL created the view.
     */
    override fun onPause() {
        if (::agentWeb.isInitialized) {
            agentWeb.webCreator.webView.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (::agentWeb.isInitialized) {
            agentWeb.webCreator.webView.onResume()
        }
        super.onResume()
    }

    /**
     * Destroys the WebView only when it was created; otherwise only super runs.
     */
    override fun onDestroy() {
        if (::agentWeb.isInitialized) {
            agentWeb.webCreator.webView.destroy()
        }
        super.onDestroy()
    }

    private lateinit var agentWeb: AgentWeb
}
