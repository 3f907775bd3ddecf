/*
 * Selectable filter option with text, value and min and max bounds, which starts unselected.
 */
package com.elsaren.car.bean

import java.io.Serializable

class FilterPriceTextValue(
    val text: String? = null,
    val value: String? = null,
    val max: String? = null,
    val min: String? = null
) : Serializable {
    var isSelect = false
}
