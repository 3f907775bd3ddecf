/*
 * Holds one listed goods record for a seller, with ids, code, sku, name, picture, unit, dates and
 * sales fields, all as nullable strings including prices and quantities.
 */
package com.elsaren.mall.bean

class SellOrderCommodity {
    val cateId: String? = null
    val client: String? = null
    val code: String? = null
    val createDate: String? = null
    val enabledMark: String? = null
    val goodsId: String? = null
    val modifyDate: String? = null
    val name: String? = null
    val quantity: String? = null
    val picture: String? = null
    val salesModel: String? = null      // 销售模式 （0：其他，1：零售，2：直播，3：拼购）
    val salesPrice: String? = null
    val salesQuantity: String? = null
    val sku: String? = null
    val unit: String? = null
}
