package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class StoreHomeBean : BaseBean() {
    var data: Data? = null
        private set

    class Data {
        /**
         * Each list may be null. Callers must handle both null and empty.
         */
        var indexBanner: List<BannerBean.Banner>? = null
            private set
        var indexCoupon: List<DiscountCoupon>? = null
            private set
        var indexGoodsList: List<Template>? = null
            private set
    }

    /**
     * Groups a list of goods under one category name.
     */
    class Template {
        var cateName: String? = null
            private set
        var goodsList: List<Commodity>? = null
            private set
    }
}
