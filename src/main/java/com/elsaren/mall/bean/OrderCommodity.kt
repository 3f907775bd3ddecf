/*
 * Holds one purchased goods line with its ids, name, picture, spec text, and quantity and price
 * kept as strings; it is Serializable so records can be Java-serialized.
 */
package com.elsaren.mall.bean

import java.io.Serializable

class OrderCommodity : Serializable {
    val id: String? = null
    val goodsName: String? = null
    val goodsId: String? = null
    val itemsId: String? = null
    val quantity: String? = null
    val price: String? = null
    val picture: String? = null
    val attributeText: String? = null      // 规格
    val isComment: String? = null

    /** isComment read by a call */
    @JvmName("isCommentValue")
    fun isComment(): String? = isComment
}
