/*
 * Holds a response whose nullable data is a Page of products.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class ProductListBean : BaseBean() {
    var data: Page<Product>? = null
        private set
}
