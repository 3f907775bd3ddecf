/*
 * Holds one Page of seller-side orders, each pairing its OrderCommodity goods lines with one
 * OrderInfo record. Every field is nullable, and status is the only var, so it alone can be
 * updated in place after loading.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SellOrderBean : BaseBean() {

    val data: Page<Order>? = null


    class Order {
        val orderGoods: List<OrderCommodity>? = null
        /**
         * Holds one OrderInfo, not a list.
         */
        val orderList: OrderInfo? = null
    }

    class OrderInfo {
        val orderId: String? = null      // 订单标识
        val storeName: String? = null      // 用户名称
        val headIcon: String? = null
        val storeLogo: String? = null
        val code: String? = null           // 订单编码
        val createDate: String? = null
        val orderAmount: String? = null
        val mid: String? = null            // 卖家标识
        val imId: String? = null
        val nickName: String? = null
        val message: String? = null
        var status: String? = null
        val assembleId: String? = null
        val quantity: String? = null
        val memberId: String? = null
        val storeId: String? = null
        val expressNo: String? = null      // 快递单号
    }
}
