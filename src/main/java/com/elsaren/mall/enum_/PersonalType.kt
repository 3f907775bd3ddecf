/*
 * Maps buyer, seller and show to string codes; Buyer and Show share "1".
 */
package com.elsaren.mall.enum_

import java.io.Serializable

enum class PersonalType(val type:String):Serializable {
    Buyer("1"),//买家
    Seller("2"),//卖家
    Show("1")//是否展示
}
