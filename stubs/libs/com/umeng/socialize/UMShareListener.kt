// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

/** Hears how a ShareAction ended (the code passes none). Nothing is shared here, so it ends in onError. */
interface UMShareListener {

    fun onStart(platform: SHARE_MEDIA?)

    fun onError(platform: SHARE_MEDIA?, t: Throwable?)
}
