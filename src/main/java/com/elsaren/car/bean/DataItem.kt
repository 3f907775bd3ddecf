package com.elsaren.car.bean

/**
 * One option of a tag list (price range, displacement, car type, ...): shown name, sent value, icon.
 */
class DataItem {
    var name: String? = null
    var value: String? = null
    var icon: String? = null
    var isSelect: Boolean = false
}
