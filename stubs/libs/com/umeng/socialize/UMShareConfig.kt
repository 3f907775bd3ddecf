// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
package com.umeng.socialize

/** Sign-in settings; kept only, since the stand-in's sign-in shows no page to ask on. */
class UMShareConfig {

    private var needAuthOnGetUserInfo = false

    fun isNeedAuthOnGetUserInfo(isNeed: Boolean): UMShareConfig = apply { needAuthOnGetUserInfo = isNeed }
}
