/*
 * Collects the car API endpoints, each formed by appending a path to one private base address.
 * Endpoints used as they are stay compile-time string constants. Endpoints that take a JsonObject
 * are functions that hand the full address and those parameters to sign and return its result.
 * Callers read the constants directly but must call the functions with their parameters each time.
 */
package com.elsaren.car.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

object HttpConfig : BaseHttpConfig() {
    /**
     * Being const, it can feed the const string templates below, and changing it moves every
     * endpoint at once.
     */
    private const val CarUrl = "http://car-api.example"

//首页
    /*免登录*/
    const val homeData = "$CarUrl/api/Car/GetIndex"
    const val homeBanner = "$CarUrl/api/Car/GetBannerList"

    /**
     * Sits under the Base path like the brand, series and car-list lookups, not under Car.
     */
    const val TagListByClass = "$CarUrl/api/Base/GetTagListByClass"

    /*新车*/
    /*获取品牌分组*/
    const val BrandGroup = "$CarUrl/api/Base/GetBrandGroupList"

    /*获取品牌车系*/
    const val SeriesGroup = "$CarUrl/api/Base/GetSeriesGroupList"

    /*新车列表*/
    const val GetNewCarPageList = "$CarUrl/api/Car/GetNewCarPageList"

    /*新车详情*/
    const val GetNewCarInfo = "$CarUrl/api/Car/GetNewCarInfo"


    /*二手车*/
    /*列表*/
    const val OldCarPageList = "$CarUrl/api/Car/GetOldCarPageList"

    const val OldCarInfo = "$CarUrl/api/Car/GetOldCarInfo"

    const val OldCarContents = "$CarUrl/api/Car/GetOldCarContents"

    /*违章*/
    fun GetViolation(params: JsonObject) =
            sign("$CarUrl/api/Car/GetViolation", params)

    /*优车*/
    const val GetServiceStorePageList = "$CarUrl/api/Car/GetServiceStorePageList"

    const val GetServiceStoreInfo = "$CarUrl/api/Car/GetServiceStoreInfo"

    const val GetIntroduce = "$CarUrl/api/Car/GetIntroduce"

    /*个人中心*/
    fun CollectionsNewList(params: JsonObject) =
            sign("$CarUrl/api/Center/CollectionsNewList", params)

    /**
     * Each signed function builds the address anew on every call and passes params to sign as
     * given, so nothing is kept between calls.
     */
    fun CollectionsOldList(params: JsonObject) =
            sign("$CarUrl/api/Center/CollectionsOldList", params)

    fun CollectionsStoreList(params: JsonObject) =
            sign("$CarUrl/api/Center/CollectionsStoreList", params)

    fun MemberIndex(params: JsonObject) =
            sign("$CarUrl/api/Center/MemberIndex", params)

    const val GetActivityPageList = "$CarUrl/api/Car/GetActivityPageList"
    const val GetActivityList = "$CarUrl/api/Car/GetActivityList"
    fun AddLikeCar(params: JsonObject) =
            sign("$CarUrl/api/Center/AddLikeCar", params)

    fun AddReserve(params: JsonObject) =
            sign("$CarUrl/api/Car/AddReserve", params)

    fun AddBuyCar(params: JsonObject) =
            sign("$CarUrl/api/Car/AddBuyCar", params)

    fun AddSaleCar(params: JsonObject) =
            sign("$CarUrl/api/Car/AddSaleCar", params)

    const val GetCarList = "$CarUrl/api/Base/GetCarList"

    const val GetCarSearchList = "$CarUrl/api/Base/GetCarSearchList"

    const val GetTopBrandList = "$CarUrl/api/Car/GetTopBrandList"

    /**
     * Goes through sign with its params, unlike the plain search constants just above it.
     */
    fun SetCollections(params: JsonObject) =
            sign("$CarUrl/api/Center/SetCollections", params)

    const val GetArticleCateList = "$CarUrl/api/Car/GetArticleCateList"
    const val GetArticlePageList = "$CarUrl/api/Car/GetArticlePageList"
}
