/*
 * Mutable holder that pairs a name with an optional Int type, which defaults to null.
 */
package com.elsaren.car.bean

class CarWiKiValue(
    var name: String,
    var type: Int? = null
)
