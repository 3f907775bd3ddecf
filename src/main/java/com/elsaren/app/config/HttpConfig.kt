/*
 * Collects backend endpoint addresses built on appUrl in one singleton. Plain vals hold the bare
 * address string. Functions pass the address and a JsonObject of parameters to sign and return its
 * result. Most functions declare String as the return type, while a few leave it to be inferred
 * from sign.
 */
package com.elsaren.app.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

/**
 * As an object, its val templates are evaluated once, at initialisation. If appUrl later changes,
 * the vals keep the old address, while the functions re-read appUrl on every call.
 */
object HttpConfig : BaseHttpConfig() {
    /**
     * login, register and forgetPass are bare addresses; no parameters go through sign for them.
     */
    val login = "$appUrl/api/Member/Login"//登录
    /**
     * authLogin, bindLogin, resetPass, setPayPass, auth and storeDetails declare no return type,
     * so their type is whatever sign returns.
     */
    fun authLogin(params: JsonObject) = sign("$appUrl/api/Member/AuthLogin", params)//授权登录
    fun bindLogin(params: JsonObject) = sign("$appUrl/api/Member/AuthBinding", params)//授权绑定

    val register = "$appUrl/api/Member/Register"//注册
    val forgetPass = "$appUrl/api/Member/ForgetPassword"//忘记密码
    fun agreementUserUrl(params: JsonObject): String = sign("$appUrl/api/Base/GetAgreementUrl", params)//用户协议链接
    fun getAgreementUrlV2(params: JsonObject): String = sign("$appUrl/api/Base/GetAgreementUrlV2", params)//获取协议信息
    fun resetPass(params: JsonObject) = sign("$appUrl/api/Member/SetPassword", params)//重置密码
    fun setPayPass(params: JsonObject) = sign("$appUrl/api/Member/SetPayPassword", params)//重置支付密码
    val categoryIndex = "$appUrl/api/Base/GetModuleIndex"//分类栏目列表
    fun auth(params: JsonObject) = sign("$appUrl/api/Member/MemberAuth", params)//实名认证
    val homeIndex = "$appUrl/api/Index/GetIndex"//首页数据
    val getOpenModule = "$appUrl/api/Index/GetModuleList"//获取已开通项目
    val nearbyBanner = "$appUrl/api/Index/GetNearbyBannerList"//附近广告
    fun storeDetails(params: JsonObject) = sign("$appUrl/api/Index/GetNearbyStoreInfo", params)//门店详情
    val nearbyStore = "$appUrl/api/Index/GetNearbyStorePageList"//附近门店
    fun addressList(params: JsonObject): String = sign("$appUrl/api/Member/AddressList", params)//地址列表
    fun addressInfo(params: JsonObject): String = sign("$appUrl/api/Member/GetAddressInfo", params)//地址信息
    fun addressEdit(params: JsonObject): String = sign("$appUrl/api/Member/EditAddress", params)//添加编辑地址
    fun addressDelete(params: JsonObject): String = sign("$appUrl/api/Member/DelAddress", params)//删除地址


    /**
     * The transaction, bank card, top-up and withdraw addresses each take a JsonObject and go
     * through sign like the rest.
     */
    fun record(params: JsonObject): String = sign("$appUrl/api/Account/GetTransactionPageList", params)//交易记录
    fun bankCardList(params: JsonObject): String = sign("$appUrl/api/Member/BankCardList", params)//银行卡列表
    fun verifyBankCard(params: JsonObject): String = sign("$appUrl/api/Member/VerifyBankCard", params)//银行卡验证
    fun editBankCard(params: JsonObject): String = sign("$appUrl/api/Member/EditBankCard", params)//银行卡编辑

    fun topUp(params: JsonObject): String = sign("$appUrl/api/Account/Recharge", params)//充值
    fun withdraw(params: JsonObject): String = sign("$appUrl/api/Account/AddWithdraw", params)//提现

    fun issueList(params: JsonObject): String = sign("$appUrl/api/Base/GetProblemIndex", params)//服务中心问题列表
    fun announcementList(params: JsonObject): String = sign("$appUrl/api/Index/GetAnnouncementPageList", params)//服务中心平台公告

    fun getNoticeCategory(params: JsonObject): String = sign("$appUrl/api/Member/GetMessageModuleList", params)//消息栏目列表
    fun getNoticeList(params: JsonObject): String = sign("$appUrl/api/Member/GetMessagePageList", params)//消息列表

    fun feedback(params: JsonObject): String = sign("$appUrl/api/Base/AddFeedback", params)//意见反馈
    fun authH5Login(params: JsonObject): String = sign("$appUrl/api/Member/ConfirmQrLogin", params)//确认扫码登录

    /**
     * The V2 home, catalogue and search addresses use the IndexV2 path, except v2MineAd, which
     * uses the Member path.
     */
    fun v2HomeIndex(params: JsonObject): String = sign("$appUrl/api/IndexV2/GetIndex", params)//首页（重置）
    fun v2HomePageData(params: JsonObject): String = sign("$appUrl/api/IndexV2/GetRecommendPageList", params)//首页推荐
    fun v2HomeRecommendPageData(params: JsonObject): String = sign("$appUrl/api/IndexV2/GetRecommendList", params)//首页商品
    fun v2Catalogue(params: JsonObject): String = sign("$appUrl/api/IndexV2/GetModuleTree", params)//目录页
    fun v2MineAd(params: JsonObject): String = sign("$appUrl/api/Member/GetAd", params)//我的广告信息
    fun v2Search(params: JsonObject): String = sign("$appUrl/api/IndexV2/GetSearchPageList", params)//搜索
    /**
     * Uses the mall module's HttpConfig.sign, not this object's, and reads appUrl explicitly from
     * this object. The result therefore depends on how that other object signs.
     */
    fun getSearchModule(params: JsonObject): String = com.elsaren.mall.http.HttpConfig.sign("${HttpConfig.appUrl}/api/IndexV2/GetSearchModule", params)   //全局搜索

    /**
     * The article addresses below come in two forms. getArticleCate and getIndex exist only as
     * bare vals.
     */
    val getArticleCate = "$appUrl/api/Article/GetArticleCate"//获取文章栏目
    val getIndex = "$appUrl/api/Article/GetIndex"//获取文章首页信息
    /**
     * addComment exists both as this val and as the function below with the same path. Kotlin
     * allows a property and a function to share a name, so HttpConfig.addComment gives the bare
     * address and HttpConfig.addComment(params) gives the signed one.
     */
    val addComment = "$appUrl/api/Article/AddComment"//发布评论
    val getBannersList = "$appUrl/api/Article/GetBannersList"//获取banner广告

    fun getPageList(params: JsonObject): String  = sign("$appUrl/api/Article/GetPageList", params)//获取文章列表
    fun addComment(params: JsonObject): String  = sign("$appUrl/api/Article/AddComment", params)//发布评论
    fun commentSubPageList(params: JsonObject): String  = sign("$appUrl/api/Article/CommentSubPageList", params)//评论回复列表
    fun commentPageList(params: JsonObject): String  = sign("$appUrl/api/Article/CommentPageList", params)//评论列表
    fun getDetail(params: JsonObject): String  = sign("$appUrl/api/Article/GetDetail", params)//文章详情
    fun setCollections(params: JsonObject): String  = sign("$appUrl/api/Article/SetCollections", params)//收藏
    /**
     * Shares its name and path with the getBannersList val above. Calling with params returns the
     * signed address, and property access returns the bare one.
     */
    fun getBannersList(params: JsonObject): String  = sign("$appUrl/api/Article/GetBannersList", params)//获取banner广告
    fun complaintCateList(params: JsonObject): String  = sign("$appUrl/api/Article/ComplaintCateList", params)//获取投诉类型
    fun addComplaint(params: JsonObject): String  = sign("$appUrl/api/Article/AddComplaint", params)//发布投诉

}
