/*
 * Holds an unpaged list of article categories, each with an id and a name.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class ArticleCategoryBean : BaseBean() {

    val data: List<ArticleCategory>? = null

    class ArticleCategory {

        val id: String? = null

        val name: String? = null

        override fun toString(): String {
            // A null name prints as empty text.
            return name ?: ""
        }
    }


}
