/*
 * Holds one article's fields as nullable strings, including counts and dates such as commentNum
 * and createDate. Each setter is private, so outside code can read these values but never assign
 * them.
 */
package com.elsaren.insurance.bean

/**
 * 文章
 */
class Article {
    /**
     * 文章id
     */
    var articleId: String? = null
        private set
    /**
     * 排序
     */
    var sortCode: String? = null
        private set
    /**
     * 创建时间
     */
    var createDate: String? = null
        private set
    /**
     * 标题
     */
    var title: String? = null
        private set
    /**
     * 图片id
     */
    var picture: String? = null
        private set
    /**
     * 内容
     */
    var contents: String? = null
        private set
    /**
     * 评论数量
     */
    var commentNum: String? = null
        private set
    /**
     * 文章链接
     */
    var url: String? = null
        private set
}
