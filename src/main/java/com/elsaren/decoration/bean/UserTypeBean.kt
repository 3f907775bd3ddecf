package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class UserTypeBean : BaseBean() {

    val data: UserType? = null

    /**
     * The member's standing in the decoration module: "0" has not joined yet, any other type has.
     */
    class UserType {

        val type: String? = null

    }

}
