/*
 * Brand entry with an id, name and icon path, all nullable and read-only.
 */
package com.elsaren.car.bean

class NewBrand {
    // 品牌id
    val brandId: String? = null
    // 品牌名称
    val name: String? = null
    // 品牌图标
    val img: String? = null
}
