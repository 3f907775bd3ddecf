/*
 * Holds a response whose nullable data is a single product.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class ProductBean : BaseBean() {
    var data: Product? = null
        private set
}
