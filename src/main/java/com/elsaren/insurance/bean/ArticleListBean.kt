/*
 * Wraps a BaseBean.Page of Article records instead of a plain list.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 分页
 */
class ArticleListBean : BaseBean() {
    val data: com.base.library.bean.BaseBean.Page<Article>? = null
}
