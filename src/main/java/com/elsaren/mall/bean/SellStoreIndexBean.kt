/*
 * Holds the seller store dashboard figures in one nullable SellStoreIndex record, with profile
 * fields plus order, visitor, comment, goods, member and balance counts and amounts.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SellStoreIndexBean : BaseBean() {

    val data: SellStoreIndex? = null

    /**
     * Counts, amounts and rates such as paymentRate all arrive as strings, so they must be parsed
     * before arithmetic, and a missing one stays null.
     */
    class SellStoreIndex {
        val storeType : String?  = null
        val nickName: String? = null
        val headIcon: String? = null
        val collectionNum: String? = null
        val deliveryNum: String? = null
        val receivedNum: String? = null
        val refundingNum: String? = null
        val payOrderAmount: String? = null
        val payOrderNum: String? = null
        val visitorNum: String? = null
        val paymentRate: String? = null
        val badCommentNum: String? = null
        val customerPrice: String? = null
        val refundNum: String? = null
        val messageNum: String? = null
        val goodsNum: String? = null
        val waitGoodsNum: String? = null
        val balance: String? = null
        val orderNum: String? = null
        val orderAmount: String? = null
        val memberNum: String? = null

    }
}
