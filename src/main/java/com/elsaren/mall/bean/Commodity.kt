/*
 * Flat commodity list item as parsed; every field is a nullable string, prices included.
 */
package com.elsaren.mall.bean

/**
 * 商品列表项
 */
class Commodity {
    var id: String? = null
    var goodsId: String? = null
    var cateId: String? = null
    var name: String? = null
    var picture: String? = null
    var picture2: String? = null
    var icon: String? = null
    var salesPrice: String? = null
    var originalPrice: String? = null
}
