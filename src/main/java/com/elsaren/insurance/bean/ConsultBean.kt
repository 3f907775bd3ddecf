/*
 * Wraps one Consult record with an id, a member count and member contents as nullable strings.
 * quantity is text, so a count such as "12" must be parsed before any arithmetic.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 咨询
 */
class ConsultBean : BaseBean() {
    var data: Consult? = null
        private set

    class Consult {
        var id: String? = null
            private set
        /**
         * 会员个数
         */
        var quantity: String? = null
            private set
        /**
         * 会员头像
         */
        var contents: String? = null
            private set
    }
}
