package com.elsaren.car.bean

/**
 *  资讯
 */
class Article(
    // 资讯id
    val articleId: String? = null,
    // 标题
    val title: String? = null,
    // 图标路径
    val picture: String? = null,
    // 资讯排序码
    val sortCode: String? = null,
    // 评论量
    val commentNum: String? = null,
    // h5页面路径
    val url: String? = null,
    // 发布时间
    val createDate: String? = null
)
