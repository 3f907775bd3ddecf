/*
 * Models a store's home page response: banners, coupons and a list of templates, each template
 * grouping goods under a category name. Data's lists are read-only vals.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class StoreHomeBean : BaseBean() {
    val data: Data? = null

    class Data {
        val indexBanner: List<BannerBean.Banner>? = null
        val indexCoupon: List<DiscountCoupon>? = null
        val indexGoodsList: List<Template>? = null
    }

    class Template {
        var cateName: String? = null
            private set
        var goodsList: List<Commodity>? = null
            private set
    }
}
