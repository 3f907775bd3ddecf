/*
 * Wraps a page of Order summaries, each with an id, type, status code and status name, a name and
 * a date, all as nullable strings.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

class OrderListBean : BaseBean() {

    /**
     * Page is BaseBean's nested type, reached here by simple name through inheritance.
     */
    var data: Page<Order>? = null
        private set

    class Order {
        /** 订单id*/
        var orderId: String? = null
            private set
        /** 类型*/
        var type: String? = null
            private set
        /** 状态*/
        var state: String? = null
            private set
        /** 姓名*/
        var name: String? = null
            private set
        /** 状态名称*/
        var stateName: String? = null
            private set
        /** 时间*/
        var createDate: String? = null
            private set
    }
}
