/*
 * Models the order-confirmation payload. Data pairs one OrderPay summary and a shipping Address
 * with a list of Order entries, and each Order holds one OrderStore plus that store's
 * OrderCommodity lines. Vars such as orderAddress, the store and payment amounts, and the coupon
 * ids can be reassigned after loading, while vals stay as received.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.Address
import com.elsaren.mall.event.InvoiceEvent
import java.io.Serializable

class OrderInfoBean : BaseBean()  {

    val data: Data? = null

    class Data {
        val orderPay: OrderPay? = null
        var orderAddress: Address? = null
        val orderList: List<Order>? = null
    }

    /**
     * 订单信息
     */
    class Order {
        /**
         * Holds a single OrderStore object, not a list, paired with that store's goods lines in
         * orderGoods.
         */
        val orderStoreList: OrderStore? = null
        val orderGoods: List<OrderCommodity>? = null
    }

    /**
     * 店铺信息
     */
    class OrderStore : Serializable {
        val storeId: String? = null
        val orderId: String? = null
        val memberId: String? = null
        var orderAmount: String? = null
        val realAmount: String? = null
        var remark: String? = null
        val message: String? = null
        val code: String? = null
        val `status`: String? = null
        val expressStatus: String? = null
        val expressTime: String? = null
        val expressNo: String? = null
        val expressId: String? = null
        val expressFee: String? = null
        val mId: String? = null
        val storeName: String? = null
        val storeLogo: String? = null
        var platformCouponAmount: Double? = null
        var couponAmount: Double? = null
        val payableAmount: String? = null
        var couponId: String? = null
        var platformCouponId: String? = null
        val invoiceTitle: String? = null
        val createDate: String? = null
        val isInvoice: String?= null // 1:需要开发票  空则不需要
        /**
         * Java serialization of a store whose event is non-null needs the InvoiceEvent instance to
         * be Serializable as well; otherwise it throws.
         */
        var event: InvoiceEvent? = null
        val invoiceTaxes: String? = null
        val storeInvoiceType: String? = null
    }

    /**
     * 支付信息
     */
    class OrderPay {
        val paymentId: String? = null
        val paymentCode: String? = null
        /**
         * Amounts here are strings, and the four vars can be overwritten after loading.
         */
        var paymentAmount: String? = null
        var orderAmount: String? = null
        var goodsAmount: String? = null
        val couponId: String? = null
        var couponAmount: String? = null
        val paymentFee: String? = null
        val expressFee: String? = null
        val paymentStatus: String? = null
    }
}
