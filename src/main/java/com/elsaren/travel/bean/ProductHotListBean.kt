/*
 * Holds a plain list of hot products rather than a Page, so no paging data comes with it.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class ProductHotListBean : BaseBean() {
     val data: List<ProductHotList>? = null

    /**
     * Has the same fields as the top-level ProductList, yet it is a distinct nested type.
     */
    class ProductHotList{

         val picture: String? = null
         val salesPrice: String? = null
         val productId: String? = null
         val deadline: String? = null
         val name: String? = null
         val offerPrice: String? = null
         val remainderDay: String? = null
    }
}
