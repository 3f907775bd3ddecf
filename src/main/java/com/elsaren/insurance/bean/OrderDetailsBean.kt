/*
 * Holds one insurance order's details: product, price and total amount, the customer's and the
 * insured person's names and ID numbers, order code and ids, and URLs for the security plan,
 * clause, notice and claim service. All values are nullable strings, amounts and dates included,
 * so numeric or date use needs parsing first.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 订单详情
 */
class OrderDetailsBean : BaseBean() {
    var data: OrderDetails? = null
        private set

    /**
     * state has a public setter while most other fields are read-only from outside, so callers can
     * change an order's status on this object after it is built.
     */
    class OrderDetails {
        /**
         * 状态
         */
        var state: String? = null
        /**
         * 产品价格
         */
        var price: String? = null
            private set
        /**
         * 产品名称
         */
        var productName: String? = null
            private set
        /**
         * 电话
         */
        var telephone: String? = null
            private set
        /**
         * 订单编号
         */
        var code: String? = null
            private set
        /**
         * 身份证号
         */
        var idCard: String? = null
            private set
        /**
         * 产品ID
         */
        var productId: String? = null
            private set
        /**
         * 订单ID
         */
        var orderId: String? = null
            private set
        /**
         * 客户 手机号
         */
        var customerTel: String? = null
            private set
        /**
         * 客户姓名
         */
        var customerName: String? = null
            private set
        /**
         * 投保总额
         */
        var amount: String? = null
            private set
        /**
         * 保障方案url
         */
        var securityPlan: String? = null
            private set
        /**
         * 投保时间
         */
        var createDate: String? = null
            private set
        /**
         * stateName also has no private setter and can be changed apart from state, and setting
         * one leaves the other as it was.
         */
        var stateName: String? = null
        /**
         * 保险条款Url
         */
        var insuranceClauseUrl: String? = null
            private set
        /**
         * 保险公告Url
         */
        var noticeUrl: String? = null
            private set
        /**
         * 理赔服务Url
         */
        var claimServiceUrl: String? = null
            private set
        /**
         * 与本人关系
         */
        var relationType: String? = null
            private set
        /**
         * 被保险人姓名
         */
        var insuredName: String? = null
            private set
        /**
         * 被保险人身份证号
         */
        var insuredIDCard: String? = null
            private set
    }
}
