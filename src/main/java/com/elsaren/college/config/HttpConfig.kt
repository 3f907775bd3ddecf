/*
 * Builds request strings for the college API from one base address. Endpoints that take no
 * parameters are compile-time constants used as they are; those that take a JsonObject hand the
 * full endpoint and the parameters to the inherited sign and return its result. The object is a
 * singleton and keeps no state between calls.
 */
package com.elsaren.college.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

object HttpConfig : BaseHttpConfig() {

    /**
     * Every endpoint below appends an /api path to this base, under College or Center, with one
     * under Lector.
     */
    private const val CollegeUrl = "https://api.college.example"

    /**
     * Const and unsigned: fixed at compile time, so it can appear in other constants.
     */
    const val CateList = "$CollegeUrl/api/College/GetCateList"

    //课程
    const val CateTree = "$CollegeUrl/api/College/GetCateTree"

    fun myCoursePageList(params: JsonObject): String {
        val url = "$CollegeUrl/api/College/GetCoursePageList"
        // Every parameterized method repeats this pattern, so adding an endpoint means copying it
        // with a new path.
        return sign(url, params!!)
    }

    fun getCourse(params: JsonObject): String {
        val url = "$CollegeUrl/api/College/GetCourse"
        return sign(url, params!!)
    }

    fun collect(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/SetCollections"
        return sign(url, params!!)
    }

    fun LearningRecord(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/SetLearningRecord"
        return sign(url, params!!)
    }

    fun myCollectPageList(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/GetCollectionsCoursePageList"
        return sign(url, params!!)
    }

    fun myFllowPageList(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/GetAttentionPageList"
        return sign(url, params!!)
    }

    fun myOrderPageList(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/GetOrderPageList"
        return sign(url, params!!)
    }

    fun auth(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/MemberAuth"
        return sign(url, params!!)
    }

    //我的课程
    fun myCourseList(params: JsonObject): String {
        val url = "$CollegeUrl/api/Center/GeMyCoursePageList"
        return sign(url, params!!)
    }

    /**
     * Like CateList, CateTree, homeData and homeBanner, this is never passed through sign.
     */
    const val collegeTab = "$CollegeUrl/api/College/GetIndexCate"

    fun getLectorIndex(params: JsonObject): String {
        val url = "$CollegeUrl/api/College/GetLectorIndex"
        return sign(url, params!!)
    }

    fun AddOrder(params: JsonObject): String {
        val url = "$CollegeUrl/api/College/AddOrder"
        return sign(url, params!!)
    }

    fun balancePay(params: JsonObject): String {
        val url = "$CollegeUrl/api/College/BalancePay"
        return sign(url, params!!)
    }

    const val homeData = "$CollegeUrl/api/College/GetIndex"


    const val homeBanner = "$CollegeUrl/api/College/GetBannerList"


    fun orderPayInfo(params: JsonObject): String {
        val url = "$CollegeUrl/api/College/GetPayInfo"
        return sign(url, params!!)
    }

    /**
     * The only endpoint under the Lector path rather than College or Center.
     */
    fun GetLectorInfo(params: JsonObject): String {
        val url = "$CollegeUrl/api/Lector/GetLectorInfo"
        return sign(url, params!!)
    }


}
