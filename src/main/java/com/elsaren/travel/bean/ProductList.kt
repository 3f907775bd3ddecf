/*
 * Describes one product, and prices and day counts are kept as nullable strings that callers must
 * parse.
 */
package com.elsaren.travel.bean

class ProductList {
    val picture: String? = null
    val salesPrice: String? = null
    val productId: String? = null
    val deadline: String? = null
    val name: String? = null
    val offerPrice: String? = null
    val remainderDay: String? = null
}
