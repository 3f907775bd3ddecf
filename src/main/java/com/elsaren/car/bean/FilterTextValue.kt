/*
 * Serializable filter option with text and value, which starts unselected.
 */
package com.elsaren.car.bean

import java.io.Serializable

class FilterTextValue(
    val text: String? = null,
    val value: String? = null
) : Serializable {
    var isSelect = false
}
