/*
 * Provides user profiles to the UI kit by delegating every lookup to a DefaultUserInfoProvider.
 * The only change is to avatars, whose path is prefixed with an image host. Single and batch
 * lookups, both sync and async, pass through unchanged. A private myInfo object builds a profile
 * of the signed-in user from the application's login data, using empty strings for absent fields.
 */
package com.netease.im.config

import com.fensator.app.JiaJiaLeApplication
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.api.model.user.IUserInfoProvider
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * @description 个人信息提供者（头像，昵称信息）
 */
class UserInfoProviderConfig : IUserInfoProvider<NimUserInfo> {

    private val defaultUserProvider: DefaultUserInfoProvider = DefaultUserInfoProvider()

    override fun getUserInfo(account: String?): NimUserInfo {
        return defaultUserProvider.getUserInfo(account)
    }

    override fun getAvatarProcess(account: String): String? {
        // The default provider is queried twice. A null result passes through as null; otherwise a
        // path such as "a/b.png" becomes the prefixed URL ending in "/a/b.png".
        return if (defaultUserProvider.getAvatarProcess(account) == null) {
            null
        } else {
            String.format("https://images.example/%s", defaultUserProvider.getAvatarProcess(account))
        }
    }

    override fun getUserInfo(accounts: MutableList<String>?): MutableList<NimUserInfo> {
        return defaultUserProvider.getUserInfo(accounts)
    }

    override fun getUserInfoAsync(account: String?, callback: SimpleCallback<NimUserInfo>?) {
        return defaultUserProvider.getUserInfoAsync(account, callback)
    }

    override fun getUserInfoAsync(accounts: MutableList<String>?, callback: SimpleCallback<MutableList<NimUserInfo>>?) {
        return defaultUserProvider.getUserInfoAsync(accounts, callback)
    }
    /**
     * Each getter reads loginData when it is called, so the values follow the current login. A
     * null loginData or field yields an empty string.
     */
    private val myInfo = object : NimUserInfo {
        override fun getAccount(): String {
            return JiaJiaLeApplication.loginData?.imId ?: ""
        }

        override fun getName(): String {
            return JiaJiaLeApplication.loginData?.nickName ?: ""
        }

        override fun getAvatar(): String {
            return JiaJiaLeApplication.loginData?.headIcon ?: ""
        }

        override fun getSignature(): String {
            return ""
        }

        override fun getEmail(): String {
            return ""
        }

        override fun getBirthday(): String {
            return ""
        }

        override fun getMobile(): String {
            return ""
        }

        override fun getExtension(): String {
            return ""
        }

        // Fields the login data does not hold are returned as constant empty or unknown values.
        override fun getGenderEnum(): GenderEnum {
            return GenderEnum.UNKNOWN
        }

        override fun getExtensionMap(): Map<String, Any>? {
            return null
        }
    }

}
