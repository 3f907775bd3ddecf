/*
 * Returns an orderId and paymentId pair in data, both publicly settable.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class CreateOrderBean : BaseBean() {

    class Data {
        var orderId: String? = null
        var paymentId: String? = null
    }

    var data: Data? = null
}
