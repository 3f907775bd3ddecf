/*
 * Holds a plain, unpaged list of banners whose nullable string fields callers can read but only
 * the class itself can assign.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class BannerBean : BaseBean() {
    var data: List<Banner>? = null
        private set

    @Suppress("PropertyName")
    class Banner {
        var bannerId: String? = null
            private set
        var link: String? = null
            private set
        var name: String? = null
            private set
        var picture: String? = null
            private set
        /**
         * A string, so if it is compared as text "10" sorts before "9"; parse it to get numeric
         * order.
         */
        var sortCode: String? = null
            private set
        var tag: String? = null
            private set
        var title: String? = null
            private set
    }
}
