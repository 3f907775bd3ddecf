/*
 * Wraps a BaseBean.Page of Product records, reached by simple name.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 产品列表
 */
class ProductListBean : BaseBean() {
    val data: Page<Product>? = null
}
