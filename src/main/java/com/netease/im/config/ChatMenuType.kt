/*
 * Constants naming chat menu types; Goods is a nullable GoodsBean that is always null.
 */
package com.netease.im.config

import com.fensator.app.bean.GoodsBean

object ChatMenuType {
    const val menuType = "menuType"
    val Goods: GoodsBean? = null
    const val House = "House"
    const val Other = "Other"
}
