/*
 * Each constructor fills either name or nameRes, never both. The unused one stays null or 0, so
 * readers must check which one is set.
 */
package com.elsaren.estate.bean

class EstateKeyValue {
    var name: String? = null
    var icon = 0
    var type: String? = null
    var nameRes = 0

    constructor(text: String?, mapIcon: Int, type: String? = null) {
        name = text
        icon = mapIcon
        this.type = type
    }

    constructor(nameRes: Int, mapIcon: Int, type: String? = null) {
        icon = mapIcon
        this.nameRes = nameRes
        this.type = type
    }
}
