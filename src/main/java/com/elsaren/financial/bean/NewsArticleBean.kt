/*
 * Holds a response whose nullable data is a Page of articles.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class NewsArticleBean : BaseBean() {
    val data: Page<NewsArticle>? = null
}
