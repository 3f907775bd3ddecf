package com.elsaren.car.bean

/**
 * 品牌分组
 */
class BrandOutput(
    // 品牌id
    val brandId: String? = null,
    // 品牌名称
    val name: String? = null,
    // 图标路径
    val img: String? = null
)
