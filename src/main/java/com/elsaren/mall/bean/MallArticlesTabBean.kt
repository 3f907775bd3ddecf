/*
 * Response listing article categories, each a categoryId with a display name.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MallArticlesTabBean : BaseBean() {
    /**
     * Null, not empty, when missing.
     */
    val data: List<ArticleCate>? = null

    class ArticleCate {
        /**
         * 文章分类ID
         */
        val categoryId: String? = null

        /**
         * 分类
         */
        val name: String? = null

    }
}
