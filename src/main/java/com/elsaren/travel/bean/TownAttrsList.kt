/*
 * Describes one attribute of a town, linked back to the town by townId, with sortCode kept as
 * text.
 */
package com.elsaren.travel.bean

class TownAttrsList {
    val type: String? = null
    val id: String? = null
    val townId: String? = null
    val sortCode: String? = null
    val name: String? = null
    val url: String? = null
}
