/*
 * Response holding an optional list of Article as its data.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class ArticleBanner : BaseBean() {
    val data: List<Article>? = null
}
