package com.elsaren.car.bean

import com.base.library.bean.BaseBean

/**
 * 品牌分组列表: each group has a name (its letter) and its brands.
 */
class BrandTest : BaseBean() {
    val data: List<BrandGroup>? = null

    class BrandGroup {
        val name: String? = null
        val brands: List<BrandOutput>? = null
    }
}
