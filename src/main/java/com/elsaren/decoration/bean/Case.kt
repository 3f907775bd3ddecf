/*
 * Summarizes one case: its title, logo, price, area, room and style types, plus the referenced
 * owner's id, name and avatar.
 */
package com.elsaren.decoration.bean

class Case {

    val id: String? = null

    val refId: String? = null

    val refName: String? = null

    val refAvatar: String? = null

    val title: String? = null

    val logo: String? = null

    val priceInfo: String? = null

    val houseArea: String? = null

    val roomType: String? = null

    val styleType: String? = null

    val type: String? = null
}
