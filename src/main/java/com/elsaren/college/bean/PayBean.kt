/*
 * Response wrapper whose data carries only an order id.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class PayBean : BaseBean() {

    val data: Data? = null

    class Data {
        var orderId: String? = null
            private set
    }

}
