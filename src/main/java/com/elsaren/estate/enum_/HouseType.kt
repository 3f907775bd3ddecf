/*
 * House categories with a label and an integer status. Residential codes are 101–103, shop 11–13,
 * office 21–23, and industrial 1–2.
 */
package com.elsaren.estate.enum_

import java.io.Serializable

enum class HouseType(val type: String, val status: Int) : Serializable {
    New("新房", 101),
    Second("二手房", 102),
    Rental("租房", 103),
    ShopNew("商铺", 11),
    ShopSell("商铺出售", 12),
    ShopRental("商铺出租", 13),
    OfficeNew("写字楼", 21),
    OfficeSell("写字楼出售", 22),
    OfficeRental("写字楼出租", 23),
    IndustrialSell("工业出售", 1),
    IndustrialRental("工业出租", 2)
}
