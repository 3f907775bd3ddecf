package com.elsaren.car.bean

/**
 * Only icon and type are required; every other field may be null.
 */
class BrandEvent(
    /*图标*/
    val icon: Int,
    /*品牌名称*/
    val brand: String? = null,
    /*车型名称*/
    val name: String? = null,
    /*品牌名称*/
    val twoname: String? = null,
    /*品牌id*/
    val id: String? = null,
    /*显示界面类型*/
    val type: Int

)
