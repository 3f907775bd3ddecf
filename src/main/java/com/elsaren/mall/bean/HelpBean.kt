/*
 * Response with a paged list of help articles, each a set of nullable strings for category, title,
 * content, time, id and link.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

// 帮助
class HelpBean : BaseBean() {
    /**
     * Stays null unless the response supplies a page.
     */
    val data: Page<HelpData>? = null

    class HelpData {
        /**
         * 文章分类ID
         */
        val cateId: String? = null

        /**
         * 标题
         */
        val title: String? = null

        /**
         * 内容
         */
        val contents: String? = null

        /**
         * 创建时间
         */
        val createDate: String? = null

        /**
         * 文章ID
         */
        val id: String? = null

        /**
         * 链接
         */
        val url: String? = null
    }
}
