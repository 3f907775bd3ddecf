package com.elsaren.estate.bean

/**
 * 搜索提示: a house found for the typed keyword.
 */
class HouseHint {
    var id: String? = null
    var name: String? = null
    var address: String? = null
}
