/*
 * Holds paged Brochure records. Every Brochure field has a private setter, so code outside the
 * class can only read them, and data itself is a val.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class BrochureBean : BaseBean() {

    class Brochure {
        var type: String? = null
            private set
        var brochureId: String? = null
            private set
        var headerId: String? = null
            private set
        var picture: String? = null
            private set
        var createDate: String? = null
            private set
        var link: String? = null
            private set
        var title: String? = null
            private set
        var id: String? = null
            private set
    }

    val data: Page<Brochure>? = null
}
