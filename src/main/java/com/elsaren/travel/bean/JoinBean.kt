/*
 * Carries an order id and a message. Both classes implement Serializable, so Java serialization
 * can write the outer object together with the Order it holds.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

import java.io.Serializable

class JoinBean : BaseBean(), Serializable {

     val data: Order? = null

    class Order :Serializable{
         val orderId: String? = null
         val msg: String? = null
    }
}
