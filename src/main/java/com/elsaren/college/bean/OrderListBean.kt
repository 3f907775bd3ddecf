/*
 * Holds one page of order records: data is a BaseBean.Page whose entries are OrderList items, each
 * a course order with price, chapter and time fields.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class OrderListBean : BaseBean() {

    var data: BaseBean.Page<OrderList>? = null
        /**
         * Private setters make every field read-only to callers, so values stay null unless
         * something fills them by reflection, as a JSON deserializer does.
         */
        private set

    class OrderList {
        var code: String? = null
            private set
        var courseId: String? = null
            private set
        var courseName: String? = null
            private set
        var createDate: String? = null
            private set
        var currentChapter: String? = null
            private set
        var currentTime: String? = null
            private set
        var orderId: String? = null
            private set
        var originalPrice: String? = null
            private set
        var picture: String? = null
            private set
        var quantity: String? = null
            private set
        var salesPrice: String? = null
            private set
        var type: String? = null
            private set
        var typeName: String? = null
            private set
    }
}
