/*
 * Extends BaseBean with a Serializable user profile; flags such as isAuth, isSetPayPassword and
 * isSetPassword are strings rather than booleans.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

import java.io.Serializable

class UserInfoBean : BaseBean() {
    val data: UserInfo? = null

    class UserInfo : Serializable {
        val isAuth: String? = null
        /**
         * balance starts as an empty string instead of null, unlike every other field in UserInfo.
         */
        val balance: String? = ""
        var nickName: String? = null
        var birthday: String? = null
        var gender: String? = null
        var headIcon: String? = null
        val memberId: String? = null
        val account: String? = null
        val code: String? = null
        var isSetPayPassword: String? = null
        var isSetPassword: String? = null
    }
}
