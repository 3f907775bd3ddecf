/*
 * Returns two coupon-related totals as strings: the whole order sum and the part eligible for
 * coupons.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SetCouponBean : BaseBean(){

    val data: Data? = null

    class Data {
        /**
         * 订单总价
         */
        val sumOrderAmount: String? = null
        /**
         * 可使用劵的商品价总和
         */
        val orderAmount: String? = null
    }
}
