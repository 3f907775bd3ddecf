// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the user info the store keeps per account
// (the account alone until it learns the name and avatar the app's backend holds for it).
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class ImUser(@JvmField val account: String) : NimUserInfo {
    @JvmField var name: String? = null
    @JvmField var avatar: String? = null

    override fun getAccount(): String = account
    override fun getName(): String? = name
    override fun getAvatar(): String? = avatar
    override fun getSignature(): String? = null
    override fun getGenderEnum(): GenderEnum = GenderEnum.UNKNOWN
    override fun getEmail(): String? = null
    override fun getBirthday(): String? = null
    override fun getMobile(): String? = null
    override fun getExtension(): String? = null
    override fun getExtensionMap(): Map<String, Any>? = null
}
