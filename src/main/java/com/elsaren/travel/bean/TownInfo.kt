/*
 * Describes a town in full, with its province and city, coordinates, contact details and attribute
 * list.
 */
package com.elsaren.travel.bean

class TownInfo {
    val townId: String? = null
    val introduce: String? = null
    val cityId: String? = null
    val pv: String? = null
    val sortCode: String? = null
    val provinceName: String? = null
    val name: String? = null
    val provinceId: String? = null
    val picture: String? = null
    val cityName: String? = null
    val address: String? = null
    /**
     * lat and lng are strings, so any numeric use needs parsing and a null check first.
     */
    val lat: String? = null
    val lng: String? = null
    val shareUrl: String? = null
    val isTop: String? = null
    val tel: String? = null

    /**
     * Null when absent. It holds TownAttrsList entries, the same type that TypeBean's townlist
     * holds.
     */
    val attrsList: List<TownAttrsList>? = null
}
