/*
 * Immutable grid cell that pairs an Int icon with a display name.
 */
package com.elsaren.car.bean

class NewCarGrid(
    val icon: Int,
    val name: String
)
