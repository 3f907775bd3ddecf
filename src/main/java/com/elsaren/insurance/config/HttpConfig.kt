/*
 * Builds the insurance API endpoint URLs, all on one base host. Endpoints without parameters are
 * plain URL constants. The others pass the full URL and a JsonObject of parameters to sign,
 * inherited from BaseHttpConfig, and return what sign returns.
 */
package com.elsaren.insurance.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

/**
 * http相关服务器连接配置
 */
object HttpConfig : BaseHttpConfig() {
    /**
     * Every endpoint below is built from this base, so changing it moves all of them at once.
     * Being const, it can be used in the const templates below.
     */
    private const val insuranceUrl = "http://insurance-api.example"

    /**
     * 获取分类列表
     */
    const val getCategory = "$insuranceUrl/api/Insurance/GetCategoryList"

    /**
     * 获取文章类型
     */
    const val getArticleCategory = "$insuranceUrl/api/Article/GeCateList"

    /**
     * 获取首页广告轮播列表
     */
    const val homeBanner = "$insuranceUrl/api/Insurance/GetBannerList"

    /**
     * 获取首页数据
     */
    const val homeData = "$insuranceUrl/api/Insurance/GetIndex"

    /**
     * 获取置顶产品列表
     */
    fun topProduct(params: JsonObject) = sign("$insuranceUrl/api/Insurance/GetProductTopList", params)

    /**
     * Paged product list. Any paging or filter fields must already be in params when it is passed
     * to sign.
     */
    fun productList(params: JsonObject) = sign("$insuranceUrl/api/Insurance/GetProductPageList", params)

    fun topArticle(params: JsonObject) = sign("$insuranceUrl/api/Article/GetArticleTopList", params)

    fun articleList(params: JsonObject) = sign("$insuranceUrl/api/Article/GetArticlePageList", params)

    /**
     * Paged order list for the user centre, served by the Center API rather than the Insurance
     * API.
     */
    fun myOrder(params: JsonObject) = sign("$insuranceUrl/api/Center/GetOrderPageList", params)

    fun brandList(params: JsonObject) = sign("$insuranceUrl/api/Insurance/GetCompanyIndex", params)

    fun brandInfo(params: JsonObject) = sign("$insuranceUrl/api/Insurance/GetCompanyInfo", params)

    fun brandProductList(params: JsonObject) = sign("$insuranceUrl/api/Insurance/GetCompanyProductPageList", params)

    fun productDetails(params: JsonObject) = sign("$insuranceUrl/api/Insurance/GetProductInfo", params)

    /**
     * ApplyInsurance, ApplyReservation (appoint) and ApplyCarInsurance (carAppoint) are three
     * separate submission endpoints, so callers must choose the one that matches the request.
     */
    fun insuranceAppoint(params: JsonObject) = sign("$insuranceUrl/api/Insurance/ApplyInsurance", params)

    fun orderInfo(params: JsonObject) = sign("$insuranceUrl/api/Center/GetInsuranceOrderInfo", params)

    fun orderCarAppointInfo(params: JsonObject) = sign("$insuranceUrl/api/Center/GetCarOrderInfo", params)

    /**
     * orderCancel and carOrderCancel call different Del endpoints for insurance and car orders, so
     * pick the one that matches the order's type.
     */
    fun orderCancel(params: JsonObject) = sign("$insuranceUrl/api/Center/DelInsuranceOrder", params)

    fun carOrderCancel(params: JsonObject) = sign("$insuranceUrl/api/Center/DelCarOrder", params)

    fun appoint(params: JsonObject) = sign("$insuranceUrl/api/Insurance/ApplyReservation", params)

    fun carAppoint(params: JsonObject) = sign("$insuranceUrl/api/Insurance/ApplyCarInsurance", params)

    // 经纪人详情
    const val brokerInfo = "$insuranceUrl/api/Insurance/GetReservationInfo"

    //评价列表
    fun evaluateList(params: JsonObject) = sign("$insuranceUrl/api/Article/GetCommentPageList", params)

    //提交评价
    fun evaluatePost(params: JsonObject) = sign("$insuranceUrl/api/Article/AddComment", params)
}
