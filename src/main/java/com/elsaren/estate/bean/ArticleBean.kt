/*
 * Wraps a Page of Article entries whose fields are all nullable strings and can be assigned only
 * from inside the class.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class ArticleBean : BaseBean() {
    val data: Page<Article>? = null

    class Article {
        var content: String? = null
            private set
        var createDate: String? = null
            private set
        var id: String? = null
            private set
        var link: String? = null
            private set
        var logo: String? = null
            private set
        var summary: String? = null
            private set
        var title: String? = null
            private set
        /**
         * Kept as text even though it counts views, so callers must parse it before doing any
         * arithmetic.
         */
        var viewCount: String? = null
            private set
    }
}
