// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared and nobody signs in.
package com.umeng.socialize

/** Sign-in settings; kept only, since nobody can sign in here. */
class UMShareConfig {

    private var needAuthOnGetUserInfo = false

    fun isNeedAuthOnGetUserInfo(isNeed: Boolean): UMShareConfig = apply { needAuthOnGetUserInfo = isNeed }
}
