/*
 * Holds a page of products of its own nested ProductList type.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class ProductListBean : BaseBean() {
     /**
      * Inside this class, ProductList resolves to the nested class below, not to the top-level
      * ProductList in the same package.
      */
     val data: Page<ProductList>? = null

    class ProductList {
        val picture: String? = null
        val salesPrice: String? = null
        val productId: String? = null
        val deadline: String? = null
        val name: String? = null
        val offerPrice: String? = null
        val remainderDay: String? = null
    }
}
