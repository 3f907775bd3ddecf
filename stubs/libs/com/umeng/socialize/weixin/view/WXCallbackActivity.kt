// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

/**
 * The activity WeChat calls back (subclassed by the app's wxapi.WXEntryActivity). WeChat is not installed
 * here, so no answer ever comes: it closes at once.
 */
open class WXCallbackActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
