// Stand-in for com.just.agentweb.WebChromeClient of the AgentWeb library (not served here): the
// android.webkit.WebChromeClient that callers subclass; it also drives AgentWeb's progress bar.
package com.just.agentweb

import android.webkit.WebView

open class WebChromeClient : android.webkit.WebChromeClient() {
    internal var progressListener: ((Int) -> Unit)? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressListener?.invoke(newProgress)
    }
}
