// Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves.
// A small working replacement written from the app's calls: a real android.webkit.WebView in a frame
// with an optional progress bar, added to the parent the caller names.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

class AgentWeb private constructor(
    val webCreator: WebCreator,
    val jsInterfaceHolder: JsInterfaceHolder,
    val urlLoader: UrlLoader
) {

    /** Goes back in the page history; false when there is nothing to go back to. */
    fun back(): Boolean {
        val webView = webCreator.webView
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    class AgentBuilder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var useIndicator = false
        private var chromeClient: WebChromeClient? = null
        private var viewClient: WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): AgentBuilder {
            this.parent = parent
            this.layoutParams = layoutParams
            return this
        }

        fun useDefaultIndicator(): AgentBuilder {
            useIndicator = true
            return this
        }

        fun setWebChromeClient(client: WebChromeClient?): AgentBuilder {
            chromeClient = client
            return this
        }

        fun setWebViewClient(client: WebViewClient?): AgentBuilder {
            viewClient = client
            return this
        }

        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): PreAgentWeb {
            val parent = this.parent ?: throw IllegalStateException("setAgentWebParent was not called")
            val frame = FrameLayout(activity)
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            frame.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            val chrome = chromeClient ?: WebChromeClient()
            if (useIndicator) {
                val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
                bar.max = 100
                val height = (3 * activity.resources.displayMetrics.density).toInt().coerceAtLeast(1)
                frame.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP))
                chrome.progressListener = { progress ->
                    bar.progress = progress
                    bar.visibility = if (progress < 100) View.VISIBLE else View.GONE
                }
            }
            webView.webChromeClient = chrome
            webView.webViewClient = viewClient ?: WebViewClient()

            val lp = layoutParams
            if (lp != null) parent.addView(frame, lp) else parent.addView(frame)
            return PreAgentWeb(AgentWeb(WebCreator(webView), JsInterfaceHolder(webView), UrlLoader(webView)))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready(): PreAgentWeb = this

        /** Loads [url] (nothing when it is null or empty) and hands back the AgentWeb. */
        fun go(url: String?): AgentWeb {
            if (!url.isNullOrEmpty()) agentWeb.urlLoader.loadUrl(url)
            return agentWeb
        }

        fun get(): AgentWeb = agentWeb
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)
    }
}

class WebCreator internal constructor(val webView: WebView)

class JsInterfaceHolder internal constructor(private val webView: WebView) {
    /** Exposes [obj] to the page's JavaScript as window.[name]; a null object is not added. */
    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun addJavaObject(name: String, obj: Any?): JsInterfaceHolder {
        if (obj != null) webView.addJavascriptInterface(obj, name)
        return this
    }
}

class UrlLoader internal constructor(private val webView: WebView) {
    fun loadUrl(url: String?) {
        if (url != null) webView.loadUrl(url)
    }

    fun loadData(data: String?, mimeType: String?, encoding: String?) {
        webView.loadData(data ?: "", mimeType, encoding)
    }
}
