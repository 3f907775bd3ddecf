package com.elsaren.mall.enum_

/**
 * 商品类型标识
 */
enum class CommodityType(val type:String) {
    /**
     * The codes are strings that match the declaration order, "0" to "3".
     */
    Commodity("0"),//商品详情
    Wholesale("1"),//商品批发
    Spell("2"), //商品拼团
    Sale("3") //商品拍卖
}
