/*
 * Collects the financial service's endpoint addresses, every one built on the single base URL
 * `financialUrl` and grouped under the Financial, Loan and Center API paths. Endpoints come in two
 * forms. Plain constants give the bare URL. Functions take a JsonObject of parameters and return
 * the result of `sign` for that URL and those parameters. Callers use the constant or the function
 * as declared, since none of the functions exposes an unsigned URL.
 */
package com.elsaren.financial.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

/**
 * Inherits `sign` from BaseHttpConfig, and every function below returns that call's result
 * unchanged. The return type of each endpoint function is therefore whatever `sign` returns.
 */
object HttpConfig : BaseHttpConfig() {
    /**
     * 金融URL
     */
    const val financialUrl = "https://clientfinancialapi.example"

    /**
     * 首页
     */
    public const val homeIndex = "${financialUrl}/api/Financial/GetIndex"

    /**
     * 首页-最新要闻
     */
    fun homeNewsArticleList(params: JsonObject) = sign("${financialUrl}/api/Financial/GetIndexConsultationList", params)

    /**
     * 产品首页
     */
    public const val productHome = "${financialUrl}/api/Financial/GetIndexFinancialProduct"

    /**
     * 分类-获取
     */
    fun getFilter(params: JsonObject) = sign("${financialUrl}/api/Financial/GetTagListByClass", params)

    /**
     * 产品列表
     */
    public const val productList = "${financialUrl}/api/Financial/GetFinancialProductList"

    /**
     * 产品详情
     */
    fun productDetails(params: JsonObject) = sign("${financialUrl}/api/Financial/GetProductDetailsModel", params)

    /**
     * 投资
     */
    fun productJoin(params: JsonObject) = sign("${financialUrl}/api/Financial/JoinFinancialProduct", params)

    /**
     * 余额支付
     */
    fun balancePay(params: JsonObject) = sign("${financialUrl}/api/Financial/BalancePay", params)

    /**
     * 我的理财
     */
    fun myProduct(params: JsonObject) = sign("${financialUrl}/api/Center/GetFinancialOrderPageList", params)

    /**
     * 订单交易记录
     */
    fun transactionList(params: JsonObject) = sign("${financialUrl}/api/Center/GetTransactionPageList", params)

    /**
     * 预约
     */
    fun reserve(params: JsonObject) = sign("${financialUrl}/api/Financial/CustomMadeOrder", params)

    /**
     * 投资协议/投资须知/用户服务协议/理财文档
     */
    fun agreementUrl(params: JsonObject) = sign("${financialUrl}/api/Financial/GetAgreementUrl", params)

    /**
     * 理财文档内容
     */
    fun agreementContent(params: JsonObject) = sign("${financialUrl}/api/Financial/GetIntroduceModel", params)

    /**
     * 最新要闻
     */
    fun newsArticleList(params: JsonObject) = sign("${financialUrl}/api/Financial/GetConsultationList", params)

    /**
     * 投资支付信息
     */
    fun payInfo(params: JsonObject) = sign("${financialUrl}/api/Financial/GetPayInfo", params)

    /**
     * 借款首页
     */
    public const val loansHome = "${financialUrl}/api/Loan/GetIndexLoanProduct"

    /**
     * 借款列表
     */
    public const val loansList = "${financialUrl}/api/Loan/GetLoanProductList"

    /**
     * 借款详情页
     */
    fun loansDetails(params: JsonObject) = sign("${financialUrl}/api/Loan/GetLoanProductModel", params)

    /**
     * 申请借款
     */
    fun loansApply(params: JsonObject) = sign("${financialUrl}/api/Loan/ApplyLoanProduct", params)

    /**
     * 借款记录
     */
    fun myLoans(params: JsonObject) = sign("${financialUrl}/api/Center/GetLoanProductOrderPageList", params)

}
