package com.elsaren.travel.bean

/**
 * Same fields as TravelTownListBean.TownListList, but a separate type.
 */
class TownList {
    val picture: String? = null
    val introduce: String? = null
    val townId: String? = null
    val name: String? = null
}
