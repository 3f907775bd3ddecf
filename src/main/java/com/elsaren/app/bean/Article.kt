/*
 * Article record; every field, even counts like pv and commentNum, is a public mutable nullable
 * string.
 */
package com.elsaren.app.bean

class Article {
    var articleId: String? = null
    var articleType: String? = null
    var templateType: String? = null
    var title: String? = null
    var indexPicture: String? = null
    var pictures: String? = null
    var video: String? = null
    var pv: String? = null
    var isAllowComment: String? = null
    var commentNum: String? = null
    var createDate: String? = null
}
