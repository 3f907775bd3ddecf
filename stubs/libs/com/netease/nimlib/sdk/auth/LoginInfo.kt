// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the account and token a client logs in with (the app gets both from its backend).
package com.netease.nimlib.sdk.auth

import java.io.Serializable

class LoginInfo(val account: String?, val token: String?) : Serializable
