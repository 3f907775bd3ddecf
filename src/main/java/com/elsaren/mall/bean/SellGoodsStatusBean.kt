/*
 * Lists status entries, each pairing a status code and name with a sort code and a count kept as a
 * string.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SellGoodsStatusBean : BaseBean() {

    val data: List<SellGoodsStatus>? = null

    class SellGoodsStatus {
        val status: String? = null
        val name: String? = null
        val num: String? = null     // 数量
        val sortCode: String? = null
    }
}
