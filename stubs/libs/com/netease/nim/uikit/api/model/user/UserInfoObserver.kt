// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): told when the user info of some accounts changed.
package com.netease.nim.uikit.api.model.user

interface UserInfoObserver {
    fun onUserInfoChanged(list: List<String>)
}
