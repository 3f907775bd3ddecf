package com.elsaren.car.bean

/**
 * 首页
 */
class Index(
    val brandList: List<BrandOutput>? = null,
    val oldCarList: List<OldCar>? = null,
    val articleList: List<Article>? = null
)
