/*
 * Wraps a plain, unpaged list of Article records in data.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 文章列表
 */
class ArticleBean : BaseBean() {
    var data: MutableList<Article>? = null
        private set
}
