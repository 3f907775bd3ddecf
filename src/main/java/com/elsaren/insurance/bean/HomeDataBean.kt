/*
 * Gathers the insurance home page data into one response: category, product, company and article
 * lists that reuse the Category, Product, Brand and Article types. Each list is nullable, so a
 * section absent from the data stays null rather than empty.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 保险首页数据
 */
class HomeDataBean : BaseBean() {
    var data: HomeData? = null
        private set

    class HomeData {
        /**
         * 分类
         */
        var categoryList: MutableList<Category>? = null
            private set
        /**
         * 保险产品
         */
        var productList: MutableList<Product>? = null
            private set
        /**
         * 保险公司
         */
        var companyList: MutableList<Brand>? = null
            private set

        /**
         * 文章
         */
        var articleList: MutableList<Article>? = null
            private set
    }
}
