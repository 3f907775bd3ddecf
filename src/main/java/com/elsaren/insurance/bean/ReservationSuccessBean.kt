/*
 * Returns a message and the orderId after an insurance reservation succeeds, both as nullable
 * strings.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 预约保险成功返回数据
 */
class ReservationSuccessBean : BaseBean() {
    var data: Data? = null
        private set

    class Data {
        var msg: String? = null
            private set
        var orderId: String? = null
            private set
    }
}
