/*
 * Plain holder for article fields, all nullable strings with public setters.
 */
package com.elsaren.estate.bean

class OutSideArticle {
    var articleId:String? = null
    var articleType:String? = null
    var createDate:String? = null
    var commentNum:String? = null
    var pv:String? = null
    var title:String? = null
    var indexPicture:String? = null
    var pictures:String? = null
    var templateType:String? = null
    var video:String? = null
    /**
     * Private field reachable only through the two functions below, which return it and replace it
     * unchanged.
     */
    private var isAllowComment:String? = null
    fun isAllowComment():String? {
        return isAllowComment
    }
    fun setAllowComment(isAllowComment:String?) {
        this.isAllowComment = isAllowComment
    }
}
