/*
 * Holds paged CollectData records that mix item fields, such as name and salesPrice, with store
 * fields, such as storeName and logo. Every field is read-only outside the class.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class CollectDataBean : BaseBean() {

    class CollectData {

        var type: String? = null
            private set
        var headerId: String? = null
            private set
        var picture: String? = null
            private set
        var storeName: String? = null
            private set
        var logo: String? = null
            private set
        var salesPrice: String? = null
            private set
        var createDate: String? = null
            private set
        var name: String? = null
            private set
        var id: String? = null
            private set
    }

    val data: Page<CollectData>? = null
}
