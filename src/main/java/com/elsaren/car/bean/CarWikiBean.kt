/*
 * Paged response of articles, where each CarArticle has the same fields as Article, including
 * comment count and sort code, all as nullable strings.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarWikiBean : BaseBean() {
    val data: Page<CarArticle>? = null

    class CarArticle {
        val articleId: String? = null
        val commentNum: String? = null
        val createDate: String? = null
        val picture: String? = null
        val sortCode: String? = null
        val title: String? = null
        val url: String? = null
    }
}
