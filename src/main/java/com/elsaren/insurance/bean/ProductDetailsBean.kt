/*
 * Holds one product's full details: company, category, price, term, age range, phone and feature
 * texts, plus URLs for the guarantee, clause, notice, claim service, common questions, health
 * notice, product description and sharing. Every value is a nullable string with a private setter,
 * so readers must handle null for each field and must parse price or age text themselves.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 产品详情
 */
class ProductDetailsBean : BaseBean() {
    var data: ProductDetails? = null
        private set

    /**
     * The class shares companyId, productId, categoryId, productName, picture and price with
     * Product, so a Product from a list and these details can be matched on productId.
     */
    class ProductDetails {
        /**
         * 电话
         */
        var telephone: String? = null
            private set
        /**
         * 公司id
         */
        var companyId: String? = null
            private set
        /**
         * 公司名称
         */
        var companyName: String? = null
            private set
        /**
         * 保障详细内容url
         */
        var guaranteeDetailContentUrl: String? = null
            private set
        /**
         * 保险条款url
         */
        var insuranceClauseUrl: String? = null
            private set
        /**
         * 产品名称
         */
        var productName: String? = null
            private set
        /**
         * 特色
         */
        var feature1: String? = null
            private set
        /**
         * A second feature string alongside feature1, and either of them may be null on its own.
         */
        var feature2: String? = null
            private set
        /**
         * 保险公告url
         */
        var noticeUrl: String? = null
            private set
        /**
         * 图片默认
         */
        var picture: String? = null
            private set

        /**
         * 理赔服务Url
         */
        var claimServiceUrl: String? = null
            private set
        /**
         * 产品ID
         */
        var productId: String? = null
            private set
        /**
         * 保障内容url
         */
        var guaranteeContentUrl: String? = null
            private set
        /**
         * 期限
         */
        var deadline: String? = null
            private set
        /**
         * 最低价格
         */
        var price: String? = null
            private set
        /**
         * 保障年龄
         */
        var guaranteeAge: String? = null
            private set
        /**
         * 保险类型id
         */
        var categoryId: String? = null
            private set
        /**
         * 保险类型名称
         */
        var categoryName: String? = null
            private set
        /**
         * 常见问题Url
         */
        var commonProblemUrl: String? = null
            private set
        /**
         * 健康告知Url
         */
        var healthNotificationUrl: String? = null
            private set
        /**
         * 保障方案
         */
        var securityPlan: String? = null
            private set
        /**
         * 分享url
         */
        var shareUrl: String? = null
            private set
        /**
         * 产品说明url
         */
        var productDescUrl: String? = null
            private set
    }
}
