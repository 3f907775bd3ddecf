/*
 * Holds a page of order records, each described only by nullable strings.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class MyOrderListBean :BaseBean() {
     val data: Page<Order>? = null

    /**
     * Every field is text, including quantity, status and createDate, so any numeric or date use
     * needs parsing and a null check first.
     */
    class Order{
         val quantity: String? = null
         val customerName: String? = null
         val customerTel: String? = null
         val orderId: String? = null
         val code: String? = null
         val picture: String? = null
         val productInfo: String? = null
         val adviserTel: String? = null
         val createDate: String? = null
         val memberId: String? = null
         val stateName: String? = null
         val status: String? = null
         val productId: String? = null
    }
}
