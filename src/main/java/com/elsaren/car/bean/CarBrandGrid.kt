/*
 * Grid cell with an Int icon, text and value, plus a mutable selection flag that starts false.
 */
package com.elsaren.car.bean

class CarBrandGrid(
    val icon: Int,
    val text: String,
    val value: String
) {
    var isSelect = false
}
