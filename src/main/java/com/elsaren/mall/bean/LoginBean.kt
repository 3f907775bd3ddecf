package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

/**
 * The mall's copy of the login (com.elsaren.app.bean.LoginBean with com.fensator.app.bean.LoginData): the app
 * copies the shared account's fields into LoginData when it opens the mall; storeId is the member's own store.
 */
class LoginBean : BaseBean() {
    var data: LoginData? = null

    class LoginData : Serializable {
        var token: String? = null
        var nickName: String? = null
        var headIcon: String? = null
        var imToken: String? = null
        var imId: String? = null
        var account: String? = null
        var storeId: String? = null
    }
}
