// Stand-in for com.just.agentweb.AgentWebConfig of the AgentWeb library (not served here): cookie
// helpers over android.webkit.CookieManager.
package com.just.agentweb

import android.webkit.CookieManager

object AgentWebConfig {

    /** Stores each "name=value" pair of [cookies] (separated by ';') for [url]. */
    @JvmStatic
    fun syncCookie(url: String?, cookies: String?) {
        if (url.isNullOrEmpty() || cookies.isNullOrEmpty()) return
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        for (cookie in cookies.split(';')) {
            val c = cookie.trim()
            if (c.isNotEmpty()) manager.setCookie(url, c)
        }
        manager.flush()
    }

    /** The cookies stored for [url] as "a=1; b=2", or null when there are none. */
    @JvmStatic
    fun getCookiesByUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return CookieManager.getInstance().getCookie(url)
    }
}
