/*
 * Wraps a Page of Notice entries, each with id, type, title, content and creation date as strings.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class NoticeListBean : BaseBean() {
    val data: Page<Notice>? = null

    class Notice {
        val id: String? = null
        val type: String? = null
        val title: String? = null
        val content: String? = null
        val createDate: String? = null

        /**
         * Unlike the other Notice fields, isRead is var, so the read state can be changed after
         * loading.
         */
        var isRead: String? = null
    }
}
