/*
 * Response of unread counts for articles, notices and mail.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MessageUnReadBean : BaseBean() {
    val data: MessageUnRead? = null

    /**
     * Counts are nullable Int, so a missing value differs from zero.
     */
    class MessageUnRead {
        /**
         * 未读文章消息
         */
        val article: Int? = null

        /**
         * 未读通知消息
         */
        val notice: Int? = null

        /**
         * 未读邮件消息
         */
        val mail: Int? = null

    }
}
