// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): user info from the in-memory SDK's UserService; an account it does
// not know gets a record holding just the account.
package com.netease.nim.uikit.impl.provider

import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.api.model.user.IUserInfoProvider
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.stub.ImUser

class DefaultUserInfoProvider : IUserInfoProvider<NimUserInfo> {

    override fun getUserInfo(account: String?): NimUserInfo =
        NIMClient.getService(UserService::class.java).getUserInfo(account) ?: ImUser(account ?: "")

    override fun getAvatarProcess(account: String): String? = getUserInfo(account).avatar?.takeIf { it.isNotEmpty() }

    override fun getUserInfo(accounts: MutableList<String>?): MutableList<NimUserInfo> =
        accounts.orEmpty().mapTo(ArrayList()) { getUserInfo(it) }

    override fun getUserInfoAsync(account: String?, callback: SimpleCallback<NimUserInfo>?) {
        callback?.onResult(true, getUserInfo(account), RequestCallbackWrapper.CODE_SUCCESS)
    }

    override fun getUserInfoAsync(accounts: MutableList<String>?, callback: SimpleCallback<MutableList<NimUserInfo>>?) {
        callback?.onResult(true, getUserInfo(accounts), RequestCallbackWrapper.CODE_SUCCESS)
    }
}
