// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): where the kit gets user info (name, avatar) from.
package com.netease.nim.uikit.api.model.user

import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.uinfo.UserInfoProvider

interface IUserInfoProvider<T : UserInfoProvider.UserInfo> {
    fun getUserInfo(account: String?): T

    /** The avatar address to load for an account, or null when it has none. */
    fun getAvatarProcess(account: String): String?

    fun getUserInfo(accounts: MutableList<String>?): MutableList<T>

    fun getUserInfoAsync(account: String?, callback: SimpleCallback<T>?)

    fun getUserInfoAsync(accounts: MutableList<String>?, callback: SimpleCallback<MutableList<T>>?)
}
