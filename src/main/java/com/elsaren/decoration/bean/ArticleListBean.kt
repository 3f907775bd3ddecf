/*
 * Wraps a paged list of articles, each with a title, body content, creation date, link, summary
 * and logo as nullable strings.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class ArticleListBean : BaseBean() {

    val data: Page<Article>? = null

    class Article {

        val id: String? = null

        val title: String? = null

        val content: String? = null

        val createDate: String? = null

        val link: String? = null

        val summary: String? = null

        val logo: String? = null

    }

}
