// Stand-in for com.just.agentweb.WebViewClient of the AgentWeb library (not served here): the
// android.webkit.WebViewClient that callers subclass; with it set, links load inside the WebView.
package com.just.agentweb

open class WebViewClient : android.webkit.WebViewClient()
