/*
 * Wraps one Page of SellOrderCommodity items as its nullable data payload.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SellGoodsBean : BaseBean() {

    val data: Page<SellOrderCommodity>? = null
}
