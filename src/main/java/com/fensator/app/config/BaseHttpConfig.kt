/*
 * Builds the server request URLs and the common JSON body for the app's HTTP calls. Each endpoint
 * method appends its path to one of two base addresses and passes the result through sign. sign
 * appends a token, a timestamp, a nonce and a hash over those values plus the given params.
 * createJsonParams supplies the shared body fields, and the class is open so subclasses can
 * override both methods.
 */
package com.fensator.app.config

import com.base.library.utils.MD5Util
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import java.util.Calendar
import java.util.Random

open class BaseHttpConfig {

    /**
     * Declared first because MallUrl, cities and areas read it in their initializers, which run
     * top to bottom. If it were moved below them, it would still be null when they are built.
     */
    val AppUrl = "http://api.example"

    /** AppUrl as the modules' HttpConfig read it; the JVM name keeps it apart from AppUrl's getter getAppUrl() */
    @get:JvmName("appUrl")
    val appUrl get() = AppUrl

    /**
     * Fixed at construction: the shop base is chosen by comparing AppUrl with the test API
     * address.
     */
    val MallUrl = if (AppUrl == "http://test-api.example") "http://test-shop.example" else "http://shop.example"

    /**
     * Renaming the getter on the JVM frees the name getCities for the explicit function below;
     * without it the two signatures clash.
     */
    @get:JvmName("cities")
    val cities = "$AppUrl/api/Base/GetCity"

    /** cities as some callers read it */
    fun getCities() = cities

    val areas = "$AppUrl/api/Base/GetProvinceCity"

    // 签名
    open fun sign(url: String, params: JsonObject): String {
        // Without login data, a fixed placeholder token is signed and sent.
        val token = JiaJiaLeApplication.loginData?.token ?: "faketoken"
        val timestamp = Calendar.getInstance().timeInMillis
        // nextInt(999999999) yields a value from 0 to 999999998.
        val nonce = Random().nextInt(999999999)
        // Plain string concatenation, with params added as its JSON text: token "t", timestamp 5,
        // nonce 7 and params {} give "t57{}". The params themselves are not added to the URL.
        val data = token + timestamp + nonce + params
        val sign = MD5Util.getMd5ValueSmall(data)
        return "$url?token=$token&timestamp=$timestamp&nonce=$nonce&sign=$sign"
    }

    // 构建请求体
    open fun createJsonParams(): JsonObject {
        val jsonParams = JsonObject()
        // Under Gson's addProperty, a null token or city name is stored as a JSON null property.
        jsonParams.addProperty("token", JiaJiaLeApplication.loginData?.token)
        jsonParams.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        jsonParams.addProperty("client", 1)
        jsonParams.addProperty("appVersion", "2.17")
        return jsonParams
    }

    // 商品资讯详情
    fun getExpoArticleDetail(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/GetDetail", params)
    }

    // 车展文章评论列表
    fun getExpoCommentPageList(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/CommentPageList", params)
    }

    // 车展发表文章评论
    fun addExpoComment(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/AddComment", params)
    }

    // 车展文章评论子评论
    fun getExpoCommentSubPageList(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/CommentSubPageList", params)
    }

    // 车展设置文章点赞、收藏
    fun setExpoCollections(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/SetCollections", params)
    }

    // 车展获取投诉类型
    fun getExpoComplaintCateList(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/ComplaintCateList", params)
    }

    // 车展提交投诉
    fun addExpoComplaint(params: JsonObject): String {
        return sign("$MallUrl/api/ExpoArticle/AddComplaint", params)
    }

    // 获取系统消息
    fun getNotice(params: JsonObject): String {
        return sign("$AppUrl/api/Member/GetMessageIndex", params)
    }

    // 注销登录
    fun outLogin(params: JsonObject): String {
        return sign("$AppUrl/api/Member/OutLogin", params)
    }

    // 贷款计算器的筛选条件
    fun calculatorFilter(params: JsonObject): String {
        return sign("$AppUrl/api/Base/GetTagListByClass", params)
    }

    // 贷款计算器计算结果
    fun calculatorCount(params: JsonObject): String {
        return sign("$AppUrl/api/Base/GetHouseCalculation", params)
    }

    // 获取验证码
    fun getVerify(params: JsonObject): String {
        return sign("$AppUrl/api/Member/SendVerifyCode", params)
    }

    // 获取用户信息
    fun userInfo(params: JsonObject): String {
        return sign("$AppUrl/api/Member/GetMemberInfo", params)
    }

    // 用户信息变更
    fun userInfoEdit(params: JsonObject): String {
        return sign("$AppUrl/api/Member/EditMemberInfo", params)
    }

    // 设置支付密码
    fun payPassReset(params: JsonObject): String {
        return sign("$AppUrl/api/Member/SetPayPassword", params)
    }

    // 获取钱包余额
    fun balance(params: JsonObject): String {
        return sign("$AppUrl/api/Account/GetBalance", params)
    }

    // 客服热线
    fun servicePhone(params: JsonObject): String {
        return sign("$AppUrl/api/Base/GetConsumerHotline", params)
    }
}
