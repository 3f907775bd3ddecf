/*
 * Holds one article's id, time, content, name, url and icon as nullable strings.
 */
package com.elsaren.financial.bean

/**
 * 贷款推荐的文章
 */
class NewsArticle {

    var id: String? = null
        private set
    var time: String? = null
        private set
    var content: String? = null
        private set
    var name: String? = null
        private set
    var url: String? = null
        private set
    var icon: String? = null
        private set

}
