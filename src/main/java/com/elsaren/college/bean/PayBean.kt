package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class PayBean : BaseBean() {

    /**
     * Only the order id is read from this response; it stays null until assigned.
     */
    var data: Data? = null
        private set

    class Data {
        var orderId: String? = null
            private set
    }

}
