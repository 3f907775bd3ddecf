/*
 * Models the cart as a list of stores, each with a mutable goods list, so cart lines can be added
 * or removed in place. Every field except isOff is a var.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class ShopCarBean : BaseBean() {

    var data: List<CarStore>? = null

    class CarStore {
        var storeId: String? = null
        var storeName: String? = null
        var isCoupon: String? = null       // 优惠券：1：有
        var goodsList: MutableList<CarCommodity>? = null
    }

    class CarCommodity {
        var cartsId: String? = null
        var itemsId: String? = null                    // 多规格ID
        var goodsId: String? = null                   // 商品标识
        var name: String? = null
        var picture: String? = null
        var attributeText: String? = null              // 商品属性
        var price: String? = null
        var quantity = 0
        var isZeroStock = false                       // 是否无库存
        var isSelect = false
        /**
         * 是否下架：0：是
         */
        val isOff: Int = 0
    }
}
