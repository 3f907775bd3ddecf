/*
 * Describes one order's detail payload as nested plain holders, where Data groups the order info,
 * express record, shipping address, goods lines and group-buy members. Every field is nullable and
 * starts as null, so any level can be absent and readers must null-check each one. Amounts are
 * mostly strings, while couponAmount and platformCouponAmount are Doubles and lessNumber is an
 * Int.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class OrderDetailsBean : BaseBean() {

    val data: Data? = null

    class Data {
        val orderInfo: OrderInfo? = null
        val orderExpress: OrderExpresse? = null
        val orderAddress: AddressBean.Address? = null
        /**
         * Reuses OrderCommodity for the goods lines, and memberList holds the group-buy members;
         * either list may be null rather than empty.
         */
        val orderGoods: List<OrderCommodity>? = null
        val memberList: List<Member>? = null
    }

    class OrderInfo {
        val salesModel: String? = null      // 销售模式：1：零售，2：直播，3：拼购
        val assembleId: String? = null      // 拼购ID
        val invoiceTitle: String? = null
        val memberId: String? = null
        val orderId: String? = null
        val storeName: String? = null
        val headIcon: String? = null
        val storeLogo: String? = null
        val code: String? = null
        val tradeCode: String? = null
        val realAmount: String? = null      // 实付款
        val goodsAmount: String? = null     // 商品金额
        val expressFee: String? = null      // 快递费
        val couponId: String? = null        // 优惠券ID
        val orderAmount: String? = null     // 总金额
        val imId: String? = null            //  环信
        val nickName: String? = null        // 买家名称
        val remark: String? = null
        val status: String? = null          // 状态
        /**
         * Unlike the nullable fields, this Int defaults to 0, so a missing countdown reads as zero
         * rather than null.
         */
        val lessNumber: Int = 0             // 倒计时
        val mId: String? = null             // 卖家
        val message: String? = null
        val expressNo: String? = null       // 快递号
        val expressStatus: String? = null   // 快递状态
        val expressId: String? = null       // 快递id
        /**
         * The coupon amounts are typed Double? while the other amounts here are strings, so
         * combining them needs a conversion on one side.
         */
        val couponAmount: Double? = null    // 优惠金额
        val storeId: String? = null         // 门店

        val afterType: String? = null       // 1：单品退款，2：退款退货，3：换货
        /**
         * 二维码地址
         */
        val qrUrl: String? = null
        /**
         * 优惠券ID
         */
        val platformCouponId: String? = null
        /**
         * 优惠券金额
         */
        val platformCouponAmount: Double? = null
        /**
         * 订单时间
         */
        val createDate: String? = null
        /**
         * 物流时间
         */
        val expressTime: String? = null
        /**
         * 发票类型
         */
        val invoiceTaxes: String? = null
        /**
         * 是否开电子发票
         */
        val isInvoice: String? = null
    }

    /**
     * 拼团信息
     */
    class Member {
        val memberId: String? = null
        val realName: String? = null
        val headIcon: String? = null
        /**
         * Kept private so the only way to read it is isHead(), which returns the raw string flag
         * rather than a Boolean.
         */
        private val isHead: String? = null

        fun isHead(): String? = isHead
    }

    class OrderExpresse {
        val time: String? = null
        val num: String? = null
        val status: String? = null
        val url: String? = null
        val date: String? = null
        val context: String? = null
    }
}
