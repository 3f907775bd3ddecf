/*
 * Carries an order's invoice request; json and address are set after construction, and the nested
 * Type lists the codes for each invoice kind.
 */
package com.elsaren.mall.event

import com.elsaren.mall.bean.AddressBean

import java.io.Serializable

class InvoiceEvent(val orderId: String?,val storeInvoiceType: String?) : Serializable{
    var json: String?=null
    var address: AddressBean.Address? = null
    enum class Type(val type:String){
        common("1"),//普通
        electronic("2"),//电子
        addedValue("3")//增值
    }
}
