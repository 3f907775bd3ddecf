/*
 * Wraps a single Brand, read-only, as the response data.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 品牌详情
 */
class BrandDetailsBean : BaseBean() {
    val data: Brand? = null
}
