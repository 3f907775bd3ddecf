/*
 * Read-only summary holding an id, name, main picture and sales price, each defaulting to null.
 */
package com.elsaren.car.bean

class OldCar (
        val id: String? = null,
        val name: String? = null,
        val indexPicture: String? = null,
        val salesPrice: String? = null
)
