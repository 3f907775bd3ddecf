/*
 * Response with a paged list of orders; each Order pairs a goods list with one OrderInfo holding
 * store, member and total details.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class OrderBean : BaseBean() {
    /**
     * Stays null unless the response supplies a page.
     */
    val data: Page<Order>? = null

    /**
     * orderList is one OrderInfo object, not a list; the goods are in orderGoods.
     */
    class Order {
        /**
         * 商品信息
         */
        val orderGoods: List<OrderCommodity>? = null

        /**
         * 订单信息
         */
        val orderList: OrderInfo? = null
    }

    /**
     * Numeric values such as quantity and orderAmount arrive as strings, so convert them before
     * arithmetic; status is the only var, so it alone can be updated in place.
     */
    class OrderInfo {
        /**
         * 说明
         */
        val message: String? = null

        /**
         * 店铺Logo
         */
        val storeLogo: String? = null

        /**
         * 订单状态
         */
        var status: String? = null

        /**
         * 总数
         */
        val quantity: String? = null

        /**
         * 订单ID
         */
        val orderId: String? = null

        /**
         * 订单总额
         */
        val orderAmount: String? = null

        /**
         * 订单号
         */
        val code: String? = null

        /**
         * 用户云信
         */
        val imId: String? = null

        /**
         * 店铺ID
         */
        val storeId: String? = null

        /**
         * 创建时间
         */
        val createDate: String? = null

        /**
         * 拼团ID
         */
        val assembleId: String? = null

        /**
         * 接单人ID
         */
        val memberId: String? = null

        /**
         * 接单人昵称
         */
        val nickName: String? = null

        /**
         * 头像
         */
        val headIcon: String? = null

        /**
         * 店铺名称
         */
        val storeName: String? = null

        /**
         * 用户ID
         */
        val mid: String? = null

    }
}
