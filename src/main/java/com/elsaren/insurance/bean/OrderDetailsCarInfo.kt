/*
 * Holds a car insurance order's details: customer name and phone, plate number, code, member id,
 * order id, status and date, all as nullable strings.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 订单详情
 */
class OrderDetailsCarInfo : BaseBean() {
    val data: OrderDetailsCar? = null

    /**
     * state and stateName can be set from outside while the other fields are read-only, and
     * setting one leaves the other unchanged.
     */
    class OrderDetailsCar {
        /**
         * 状态
         */
        var state: String? = null
        /**
         * 客户手机号
         */
        var customerTel: String? = null
            private set
        /**
         * 车牌号
         */
        var plateNumber: String? = null
            private set
        /**
         * 编码
         */
        var code: String? = null
            private set
        /**
         * 客户id
         */
        var memberId: String? = null
            private set
        /**
         * 订单编号
         */
        var orderId: String? = null
            private set
        /**
         * 客户名称
         */
        var customerName: String? = null
            private set
        /**
         * 状态名称
         */
        var stateName: String? = null
        /**
         * 日期
         */
        var createDate: String? = null
            private set
    }
}
