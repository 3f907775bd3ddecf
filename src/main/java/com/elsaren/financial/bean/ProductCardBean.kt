/*
 * Holds a response whose nullable data is a list of products.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class ProductCardBean : BaseBean() {
    var data: List<Product>? = null
        private set
}
