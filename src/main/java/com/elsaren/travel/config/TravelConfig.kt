/*
 * Holds the tourism API endpoints as compile-time strings built on one private base address. The
 * order endpoints are functions instead: each passes its path and the request's JSON parameters to
 * the inherited sign and returns whatever sign returns.
 */
package com.elsaren.travel.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

object TravelConfig : BaseHttpConfig() {

    /**
     * Every URL in this object is built from this value, so changing it moves all of them at once.
     */
    private const val TravelUrl = "https://tourism-api.example"

    //验证码
    const val SendVerifyCode = "${TravelUrl}/api/Member/SendVerifyCode"
    //首页数据
    const val homeData = "${TravelUrl}/api/Tourism/GetIndex"
    //首页banner
    const val homeBanner ="${TravelUrl}/api/Tourism/GetBannerList"
    //获取目的地
    const val TownPageList ="${TravelUrl}/api/Tourism/GetTownPageList"
    //获取目的地班级信息
    const val GetTownInfo ="${TravelUrl}/api/Tourism/GetTownInfo"
    //获取活动列表
    const val GetActivityPageList ="${TravelUrl}/api/Tourism/GetActivityPageList"
    //获取产品列表
    const val ProductHotList ="${TravelUrl}/api/Tourism/GetProductHotList"
    //获取拼团产品
    const val ProductPageList ="${TravelUrl}/api/Tourism/GetProductPageList"
    //获取产品详情
    const val GetProductInfo ="${TravelUrl}/api/Tourism/GetProductInfo"
    //获取订单列表
    fun GetOrderPageList(params: JsonObject) = sign("${TravelUrl}/api/Center/GetOrderPageList", params)
    //提交订单
    fun AddOrder(params: JsonObject) = sign("${TravelUrl}/api/Tourism/AddOrder", params)

   private var Index = "Index"
    /**
     * Exposes the private Index value read-only; the getter reads the backing var on each access.
     */
    val index: String
        get() {
            return Index
        }

}
