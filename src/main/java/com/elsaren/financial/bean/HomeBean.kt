/*
 * Holds home data: one nullable object carrying nullable lists of products, loans and news
 * articles.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

/**
 * 首页数据
 */
class HomeBean : BaseBean() {

    class Data {
        var financings: List<Product>? = null
            private set
        var loans: List<Loans>? = null
            private set
        var consultations: List<NewsArticle>? = null
            private set
    }

    val data: Data? = null
}
