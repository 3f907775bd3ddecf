/*
 * Wraps a plain, unpaged list of Product records in data.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 产品
 */
class ProductBean : BaseBean() {
    var data: MutableList<Product>? = null
        private set
}
