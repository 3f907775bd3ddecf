/*
 * Wraps a paged list of notices in data. Each EmailNotice is a Serializable record of nullable
 * strings for title, body, sender, images and read state, and only isRead is var, so it is the one
 * field that can change after loading.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class EmailNoticeBean : BaseBean() {
    /**
     * Stays null unless the response supplies a page.
     */
    val data: Page<EmailNotice>? = null

    class EmailNotice : Serializable {
        /**
         * 消息标题
         */
        val title: String? = null

        /**
         * 消息内容
         */
        val contents: String? = null

        /**
         * 通知消息ID
         */
        val relationId: String? = null

        /**
         * 消息显示日期
         */
        val createDate: String? = null

        /**
         * 消息来源
         */
        val source: String? = null

        /**
         * 消息图片
         */
        val pictures: String? = null

        /**
         * 消息发送者ID
         */
        val sendId: String? = null

        /**
         * 是否已读
         */
        var isRead: String? = null

        /**
         * 消息ID
         */
        val id: String? = null

        /**
         * 消息发送者头像
         */
        val sendHeadIcon: String? = null
    }
}
