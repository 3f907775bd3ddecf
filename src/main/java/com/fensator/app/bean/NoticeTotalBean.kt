/*
 * Extends BaseBean with an unread count defaulting to 0 and a notice's title, content and
 * createDate.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class NoticeTotalBean : BaseBean() {
    val data: NoticeTotal? = null

    class NoticeTotal {
        val unReadNum: Int = 0
        val title: String? = null
        val content: String? = null
        val createDate: String? = null
    }
}
