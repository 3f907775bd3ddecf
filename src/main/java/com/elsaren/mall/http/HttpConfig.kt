/*
 * Gathers the mall client's server addresses in one singleton. Fixed addresses are string
 * constants or properties built on BASE_URL. Most entries are functions that join BASE_URL or
 * API_URL with a controller path, pass that URL and a Gson JsonObject to sign, which is inherited
 * from BaseHttpConfig, and return sign's string unchanged. createJsonParams extends the parent's
 * parameter builder with city, platform and device fields. An object from it, with request fields
 * added, fits the params argument of every function here. The object's only mutable state is three
 * properties that only it can reassign.
 */
package com.elsaren.mall.http

import android.os.Build
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.BaseHttpConfig

/**
 * A Kotlin object is a single instance that the JVM initializes on first access. At that moment
 * getArticleIndex and the three var properties receive their starting values.
 */
object HttpConfig : BaseHttpConfig() {

	/**
	 * Holds the same string as BASE_URL. Only the address-book and team functions in the message
	 * section build on it, so changing this constant alone moves just those endpoints.
	 */
	const val API_URL = "https://api.mall.example"
	/**
	 * Because BASE_URL is const, each template below that uses only it is also a compile-time
	 * constant. The compiler inlines it into callers' bytecode, so changing the host means
	 * recompiling every module that reads these constants.
	 */
	const val BASE_URL = "https://api.mall.example"

	/**
	 * 评价列表
	 */
	const val EvaluateList = "$BASE_URL/api/Goods/GoodsCommentPageList"
	/**
	 * Constants like this one are bare addresses with no call to sign. Any signing or parameters
	 * must be handled by whoever sends the request.
	 */
	const val ForgetPassword = "$BASE_URL/api/Member/ForgetPassword"

	/**
	 * 首页banner
	 */
	const val GetBanner = "$BASE_URL/api/Common/GetBannerList"
	const val GetCateList = "$BASE_URL/api/Goods/GetCateList"

	/**
	 * 获取首页分类
	 */
	const val GetCategoryCate = "$BASE_URL/api/Goods/GetGoodsCateList"
	const val GetCategoryTree = "$BASE_URL/api/Goods/GetGoodsCateTreeList"

	/**
	 * 获取城市列表
	 */
	const val GetCity = "$BASE_URL/api/Common/GetCity"

	/**
	 * 首页商品列表
	 */
	const val GetCommodityList = "$BASE_URL/api/Goods/GetGoodsPageList"

	/**
	 * 获取商品推广店铺分类
	 */
	const val GetGeneralizeCategory = "$BASE_URL/api/Goods/GetPromotionCateList"

	/**
	 * 获取商品推广店铺树分类
	 */
	const val GetGeneralizeTreeCategory = "$BASE_URL/api/Goods/GetPromotionCateTreeList"
	/**
	 * Like the constants around it, this value is a bare Goods-controller address with no params
	 * object attached.
	 */
	const val GetGoodsBrandList = "$BASE_URL/api/Goods/GetGoodsBrandList"

	/**
	 * 商城首页头部
	 */
	const val GetHomeHeader = "$BASE_URL/api/Goods/GetIndexAdvert"
	/**
	 * Targets the Common controller. The function getIndex(params) further down signs the Expo
	 * controller's GetIndex instead, so the two names differ only in the case of the first letter.
	 */
	const val GetIndex = "$BASE_URL/api/Common/GetIndex"

	/**
	 * 获取行业
	 */
	const val GetMainIndustry = "$BASE_URL/api/Common/GetMainIndustryList"

	/**
	 * 获取省市列表
	 */
	const val GetProvinceCity = "$BASE_URL/api/Common/GetProvinceCity"
	const val GetRecommendGoodsPageList = "$BASE_URL/api/Goods/GetRecommendGoodsPageList"
	const val GetRecommendIndex = "$BASE_URL/api/Goods/GetRecommendIndex"
	const val Login = "$BASE_URL/api/Member/Login"
	/**
	 * Expands to exactly the same string as GetRecommendGoodsPageList, so the two names are
	 * interchangeable.
	 */
	const val RecommendCommodity = "$BASE_URL/api/Goods/GetRecommendGoodsPageList"
	const val Register = "$BASE_URL/api/Member/Register"
	const val SendVerifyCode = "$BASE_URL/api/Member/SendVerifyCode"
	/**
	 * Uses the StoreGoods controller's GetStoreIndex. The function getStoreIndex(params) signs
	 * Store/GetStoreIndex, which is a different controller.
	 */
	const val StoreHome = "$BASE_URL/api/StoreGoods/GetStoreIndex"
	/**
	 * A bare upload address. No JsonObject passes through sign here, so any file body and fields
	 * are assembled by the sender.
	 */
	const val UpLoad = "$BASE_URL/api/Common/UploadFile"

	/**
	 * Cannot be const because appUrl comes from the parent class and is not a compile-time
	 * constant. It is read once, during object initialization, so later changes to appUrl are not
	 * reflected. Unlike the entries around it, its host comes from appUrl rather than BASE_URL.
	 */
	val getArticleIndex: String = appUrl + "/api/Article/GetIndex"

	/**
	 * Readable from anywhere but reassignable only inside HttpConfig, because the setter is
	 * private.
	 */
	var getArticleCate: String = "$BASE_URL/api/ExpoArticle/GetArticleCate"
		private set

	/**
	 * This property holds the ExpoService address, while the function getAgreementUrl(params)
	 * signs the Common controller's GetAgreementUrl. Kotlin allows both names because one is a
	 * property and one is a function, so callers pick one by whether they pass params.
	 */
	var getAgreementUrl: String = "$BASE_URL/api/ExpoService/GetAgreementUrl"
		private set

	/**
	 * Follows the same private-setter rule as getArticleCate. The value is the unsigned
	 * ExpoService address.
	 */
	var getProjectParameter: String = "$BASE_URL/api/ExpoService/GetProjectParameter"
		private set

	/**
	 * Despite the function name, the signed address is the Member controller's ShopLogin action.
	 */
	fun accountUpdate(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/ShopLogin", params)
	}

	/***************供求集市*****************/

	// 用户申请加入
	fun joinApply(params: JsonObject): String {
		// Shows the pattern every function here follows: build the full URL from a constant host
		// and a fixed path, then return sign's result. Nothing checks params, so the caller must
		// put in whatever fields the endpoint needs.
		return sign("$BASE_URL/api/ExpoService/JoinApply", params)
	}

	// 创建条目
	fun createProject(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoService/CreateProject", params)
	}

	// 获取我的供求列表
	fun getMyProjectPageList(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoService/GetMyProjectPageList", params)
	}

	// 获取条目列表
	fun getProjectPageList(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoService/GetProjectPageList", params)
	}

	// 获取供求条目详情
	fun getProjectDetail(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoService/GetProjectDetail", params)
	}

	// 添加联系人
	fun addContact(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoService/AddContact", params)
	}

	// 获取资讯列表
	fun getArticlePageList(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoArticle/GetPageList", params)
	}

	// 获取宣传展示列表
	fun GetDeedsPageList(params: JsonObject): String {
		return sign("$BASE_URL/api/ExpoArticle/GetDeedsPageList", params)
	}

	// 设置感兴趣的条目
	fun SetMemberInterest(params: JsonObject): String {
		// Signs the same Member/SetMemberInterest path as interestSetting below, so either
		// function yields the same address for the same params.
		return sign("$BASE_URL/api/Member/SetMemberInterest", params)
	}

	// 获取感兴趣的条目
	fun GetMemberInterest(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetMemberInterest", params)
	}

	// 获取分享信息
	fun loadSharePictures(params: JsonObject): String {
		// Signs the Common controller's GetSharePicture path. adPicture below uses the separate
		// GetAdsPictures action of the same controller.
		return sign("$BASE_URL/api/Common/GetSharePicture", params)
	}

	// 首页广告
	fun loadHomeAdvert(params: JsonObject): String {
		return sign("$BASE_URL/api/Common/GetIndexAds", params)
	}

	// 获取服务协议链接
	fun getAgreementUrl(params: JsonObject): String {
		return sign("$BASE_URL/api/Common/GetAgreementUrl", params)
	}

	// 获取店铺轮播列表
	fun getStoreBannerPageList(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/GetStoreBannerPageList", params)
	}

	/**
	 * App其它配置
	 *
	 * @param params 请求参数
	 */
	fun GetMallPhone(params: JsonObject): String {
		// Targets Member/GetSetting, the same path that getServicePhone signs. Both functions
		// reach one endpoint.
		return sign("$BASE_URL/api/Member/GetSetting", params)
	}

	fun homeSpellList(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/GetIndexGoodsList", params)
	}

	fun discountCouponList(params: JsonObject): String {
		return sign("$BASE_URL/api/Coupon/GetCouponList", params)
	}

	fun mineBuyerInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetMemberIndex", params)
	}

	fun mineSellerInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetStoreMemberIndex", params)
	}

	fun adPicture(params: JsonObject): String {
		return sign("$BASE_URL/api/Common/GetAdsPictures", params)
	}

	fun myData(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetMemberInfo", params)
	}

	fun saveData(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/EditMemberInfo", params)
	}

	/**
	 * Duplicates SetMemberInterest's path.
	 */
	fun interestSetting(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/SetMemberInterest", params)
	}

	/**
	 * 重置头像
	 */
	fun mineAvatarUpdate(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/SetHeadIcon", params)
	}

	/**
	 * 商城优惠券列表
	 */
	fun platformCouponList(params: JsonObject): String {
		return sign("$BASE_URL/api/Coupon/GetPlatformCouponList", params)
	}

	/**
	 * 商品详情
	 */
	fun commodityDetails(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/GoodsInfo", params)
	}

	/**
	 * 添加购物车商品
	 */
	fun addShopCar(params: JsonObject): String {
		return sign("$BASE_URL/api/Carts/AddGoods", params)
	}

	/**
	 * 删除购物车商品
	 */
	fun delShopCar(params: JsonObject): String {
		return sign("$BASE_URL/api/Carts/DelGoods", params)
	}

	/**
	 * 修改购物车商品数量
	 */
	fun setShopCarNum(params: JsonObject): String {
		return sign("$BASE_URL/api/Carts/SetGoodsNum", params)
	}

	/**
	 * 购物车列表
	 */
	fun shopCarList(params: JsonObject): String {
		return sign("$BASE_URL/api/Carts/GetCartsList", params)
	}

	/**
	 * 领取优惠券
	 */
	fun makeDiscountCoupon(params: JsonObject): String {
		return sign("$BASE_URL/api/Coupon/ReceiveCoupon", params)
	}

	fun searchMatching(params: JsonObject): String {
		// Signs Goods/SearchAllList. searchCommodity further down uses a different action,
		// Goods/SearchGoodsList.
		return sign("$BASE_URL/api/Goods/SearchAllList", params)
	}

	/**
	 * 搜索匹配店铺
	 */
	fun searchMatchingStore(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/GetStoreDefault", params)
	}

	/**
	 * 搜索匹配店铺列表
	 */
	fun searchStoreList(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/SearchStoreList", params)
	}

	fun searchHistory(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/SearchLogList", params)
	}

	fun searchHotKey(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/HotSearchList", params)
	}

	fun searchFilter(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/GetChooseCateList", params)
	}

	/**
	 * 删除搜索历史
	 */
	fun deleteHistory(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/RemoveLog", params)
	}

	/**
	 * 搜索商品
	 */
	fun searchCommodity(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/SearchGoodsList", params)
	}

	/**
	 * 创建商品订单
	 */
	fun orderCreate(params: JsonObject): String {
		// Creates an order directly through Order/AddOrder. orderFromShoppingCar instead goes
		// through the Carts controller's CartToOrder.
		return sign("$BASE_URL/api/Order/AddOrder", params)
	}

	/**
	 * 购物车生成订单
	 */
	fun orderFromShoppingCar(params: JsonObject): String {
		return sign("$BASE_URL/api/Carts/CartToOrder", params)
	}

	/**
	 * 商品详情-立即购买
	 */
	fun orderInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/GetOrderInfo", params)
	}

	/**
	 * 设置订单商品数量
	 */
	fun setOrderGoodsNum(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/SetOrderGoodsNum", params)
	}

	/**
	 * Buyer-side order detail from the Order controller. The seller-side detail is signed
	 * separately against StoreOrder/GetOrderDetail.
	 */
	fun orderDetails(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/GetOrderDetail", params)
	}

	fun GetMyCouponList(params: JsonObject): String {
		return sign("$BASE_URL/api/Coupon/GetMyCouponList", params)
	}

	/**
	 * 我的订单列表
	 */
	fun orderList(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/GetOrderList", params)
	}

	/**
	 * 卖家订单列表
	 */
	fun sellerOrderList(params: JsonObject): String {
		// The seller functions from here to getStoreIndex use the StoreOrder and StoreGoods
		// controllers. The buyer functions use Order, Goods and Carts.
		return sign("$BASE_URL/api/StoreOrder/GetOrderPageList", params)
	}

	fun getStoreGoodsList(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreGoods/GetStoreGoodsList", params)
	}

	fun getGoodsStatusList(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreGoods/GetGoodsStatusList", params)
	}

	/**
	 * Produces the same address as storeOrderDetails, because both sign StoreOrder/GetOrderDetail.
	 */
	fun getStoreOrderDetail(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreOrder/GetOrderDetail", params)
	}

	fun getExpressList(params: JsonObject): String {
		return sign("$BASE_URL/api/Common/GetExpressList", params)
	}

	fun confirmDelivery(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreOrder/ConfirmDelivery", params)
	}

	/**
	 * Uses the same action name as delShopCar, DelGoods, but on the StoreGoods controller instead
	 * of Carts, so the two target different endpoints.
	 */
	fun delSellGoods(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreGoods/DelGoods", params)
	}

	fun editGoodsState(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreGoods/EditGoodsState", params)
	}

	fun setOrsderAddress(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreOrder/SetOrderAddress", params)
	}

	fun confirmRefund(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreOrder/ConfirmRefund", params)
	}

	/**
	 * Uses the Store controller. The StoreHome constant points at StoreGoods/GetStoreIndex, which
	 * is a different endpoint.
	 */
	fun getStoreIndex(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/GetStoreIndex", params)
	}

	/**
	 * 删除订单
	 */
	fun orderDelete(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/DelOrder", params)
	}

	/**
	 * 关闭订单
	 */
	fun orderCancel(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/CloseOrder", params)
	}

	/**
	 * 确认收货
	 */
	fun orderReceived(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/ConfirmReceived", params)
	}

	/**
	 * 申请退款
	 */
	fun orderRefund(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/OrderRefund", params)
	}

	/**
	 * 申请退换货
	 */
	fun orderReturnGoods(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/ReturnGoods", params)
	}

	/**
	 * 订单地址修改
	 */
	fun orderAddressUpdate(params: JsonObject): String {
		// Signs Order/SetOrderAddressByMid. setOrsderAddress above signs the StoreOrder
		// controller's SetOrderAddress instead.
		return sign("$BASE_URL/api/Order/SetOrderAddressByMid", params)
	}

	/**
	 * 订单优惠券
	 */
	fun orderCouponUpdate(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/SetCoupon", params)
	}

	/**
	 * 订单发票信息
	 */
	fun orderInvoiceUpdate(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/SetOrderInvoice", params)
	}

	/**
	 * 订单保存
	 */
	fun orderSave(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/SaveOrder", params)
	}

	/**
	 * 订单支付信息
	 */
	fun orderPayInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/GetPayInfo", params)
	}

	/**
	 * 余额支付
	 */
	fun orderBalancePay(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/BalancePay", params)
	}

	/**
	 * 发票类型
	 */
	fun invoiceContentList(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/InvoiceContentList", params)
	}

	/**
	 * 收货地址-列表
	 */
	fun addressList(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/AddressList", params)
	}

	fun addressEdit(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/EditAddress", params)
	}

	fun addressDelete(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/DelAddress", params)
	}

	/**
	 * 店铺优惠列表
	 */
	fun storeCouponList(params: JsonObject): String {
		return sign("$BASE_URL/api/Coupon/GetStoreCouponList", params)
	}

	/**
	 * 店铺关注
	 */
	fun storeCollectAndSubscribe(params: JsonObject): String {
		// Pairs with deleteMyCollect, which signs Member/DelCollections. Both act on the same
		// Collections resource.
		return sign("$BASE_URL/api/Member/SetCollections", params)
	}

	/**
	 * 店铺分类
	 */
	fun storeCategory(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreGoods/GetStoreGoodsCateTreeList", params)
	}

	fun storeOrderDetails(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreOrder/GetOrderDetail", params)
	}

	/**
	 * 店铺信息
	 */
	fun storeDetails(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/StoreInfo", params)
	}

	/**
	 * 店铺商品搜索
	 */
	fun storeCommoditySearch(params: JsonObject): String {
		return sign("$BASE_URL/api/StoreGoods/SearchGoodsList", params)
	}

	/**
	 * 我的收藏之商品列表
	 */
	fun myCollectCommodity(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetCollectionsGoodsPageList", params)
	}

	/**
	 * 我的收藏之店铺列表
	 */
	fun myCollectStore(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetCollectionsStorePageList", params)
	}

	/**
	 * 获取推广店铺
	 */
	fun getGeneralizeStore(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/GetStorePageList", params)
	}

	// 系统消息数
	fun messageSystemNum(params: JsonObject): String {
		// Despite the function name, the signed path is the Message controller's GetMessage
		// action.
		return sign("$BASE_URL/api/Message/GetMessage", params)
	}

	/**
	 * 系统消息列表
	 */
	fun messageSystemList(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/GetMessageGroupList", params)
	}

	/**
	 * 设置文章为已读
	 */
	fun messageSubscribeRead(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/SetArticleRead", params)
	}

	/**
	 * 系统消息设置为已读
	 */
	fun messageRead(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/SetMessageRead", params)
	}

	/**
	 * 删除系统消息
	 */
	fun messageDelete(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/DelMessage", params)
	}

	/**
	 * 系统消息邮件信息：
	 */
	fun messageEmailInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/GetMessageInfo", params)
	}

	/**
	 * 获取已订阅分类消息内容列表
	 */
	fun subscribeArticlesList(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/GetArticlePageList", params)
	}

	/**
	 * 系统消息单个列表
	 */
	fun messageSystemSingleList(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/GetMessagePageList", params)
	}

	fun messageContacts(params: JsonObject): String {
		// Built on API_URL rather than BASE_URL. The same applies to the team functions that
		// follow, down to messageTeamMemberRemove.
		return sign("$API_URL/api/Message/GetAddressBookList", params)
	}

	fun messageCreateTeam(params: JsonObject): String {
		return sign("$API_URL/api/Message/CreateTeam", params)
	}

	fun messageUpdateTeam(params: JsonObject): String {
		return sign("$API_URL/api/Message/UpdateTeam", params)
	}

	fun messageQuitTeam(params: JsonObject): String {
		return sign("$API_URL/api/Message/QuitTeam", params)
	}

	fun messageTeamMemberAdd(params: JsonObject): String {
		return sign("$API_URL/api/Message/AddTeamUser", params)
	}

	fun messageTeamMemberRemove(params: JsonObject): String {
		return sign("$API_URL/api/Message/DelTeamUser", params)
	}

	/**
	 * 获取名片信息
	 */
	fun messageContactInfo(params: JsonObject): String {
		// From here on, the functions return to BASE_URL even though several still use the Message
		// controller.
		return sign("$BASE_URL/api/Member/GetMemberCard", params)
	}

	/**
	 * 搜索联系人
	 */
	fun messageSearchContact(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/SearchMemberList", params)
	}

	/**
	 * 申请添加好友
	 */
	fun messageAddFriend(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/AddFriend", params)
	}

	/**
	 * 删除好友
	 */
	fun messageDeleteFriend(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/DelFriend", params)
	}

	/**
	 * 好友申请列表
	 */
	fun messageNewFriendList(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/NewFriendList", params)
	}

	/**
	 * 同意拒绝添加好友
	 */
	fun messageNewFriendAccept(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/ProcessFriend", params)
	}

	fun sendEmail(params: JsonObject): String {
		return sign("$BASE_URL/api/Message/SendMail", params)
	}

	fun sendEvaluate(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/CommentOrder", params)
	}

	/**
	 * 店铺宣传册列表
	 */
	fun storeBrochure(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/GetStoreBrochurePageList", params)
	}

	/**
	 * 我的宣传册列表
	 */
	fun myBrochure(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetBrochurePageList", params)
	}

	/**
	 * 查看宣传册详情
	 */
	fun readBrochure(params: JsonObject): String {
		return sign("$BASE_URL/api/Store/LookBrochurInfo", params)
	}

	/**
	 * 客服电话
	 */
	fun getServicePhone(params: JsonObject): String {
		// Same path as GetMallPhone, so the two functions are interchangeable.
		return sign("$BASE_URL/api/Member/GetSetting", params)
	}

	/**
	 * 取消收藏 ( 店铺商品关注 / 取消关注 )
	 */
	fun deleteMyCollect(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/DelCollections", params)
	}

	/**
	 * 添加线上订单信息：
	 */
	fun updateEmail(params: JsonObject): String {
		// Signs Member/AddMailOrder, whatever the function name suggests.
		return sign("$BASE_URL/api/Member/AddMailOrder", params)
	}

	/**
	 * 信息地址及支付
	 */
	fun emailPayInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Member/GetMailPayInfo", params)
	}

	/**
	 * 分享商品浏览历史记录
	 */
	fun storeHistory(params: JsonObject): String {
		return sign("$BASE_URL/api/Goods/SearchHistoryGoodsShareList", params)
	}

	fun spellInfo(params: JsonObject): String {
		return sign("$BASE_URL/api/Order/GetAssembleOrderInfo", params)
	}

	// 帮助中心
	fun getHelpList(params: JsonObject): String {
		return sign("$BASE_URL/api/Common/GetProblemPageList", params)
	}

	fun getGoodsCateList(params: JsonObject): String {
		// Begins the Expo controller group. This action name matches the GetCategoryCate
		// constant's GetGoodsCateList, but under Expo instead of Goods.
		return sign("$BASE_URL/api/Expo/GetGoodsCateList", params)
	}

	fun getRecommendPageList(params: JsonObject): String {
		return sign("$BASE_URL/api/Expo/GetRecommendPageList", params)
	}

	fun getIndex(params: JsonObject): String {
		return sign("$BASE_URL/api/Expo/GetIndex", params)
	}

	fun getAreaIndex(params: JsonObject): String {
		return sign("$BASE_URL/api/Expo/GetAreaIndex", params)
	}

	fun getCityIndex(params: JsonObject): String {
		return sign("$BASE_URL/api/Expo/GetCityIndex", params)
	}

	fun getSpecialtyCate(params: JsonObject): String {
		return sign("$BASE_URL/api/Expo/GetSpecialtyCate", params)
	}

	/**
	 * Signs Expo/GetGoodsPageList. The GetCommodityList constant targets Goods/GetGoodsPageList,
	 * which is a different controller.
	 */
	fun getGoodsPageList(params: JsonObject): String {
		return sign("$BASE_URL/api/Expo/GetGoodsPageList", params)
	}

	/**
	 * Overrides the parent's parameter builder and returns the same JsonObject the parent created,
	 * with five more fields added.
	 */
	override fun createJsonParams(): JsonObject {
		// The parent runs first so its fields exist before these are added. Gson's addProperty
		// replaces a member with the same key, so any of these five keys set by the parent are
		// overwritten here.
		val params = super.createJsonParams()
		// The elvis operator covers both a null city and a null areaId, so cityId is always
		// present. With no city chosen, the object carries "cityId": "".
		params.addProperty("cityId", JiaJiaLeApplication.getCity()?.areaId ?: "")
		// Added as the number 1, not the string "1", so it serializes without quotes.
		params.addProperty("platform", 1)
		params.addProperty("brand", Build.BRAND)// 手机设备品牌
		// The key named models carries Build.MANUFACTURER, not Build.MODEL.
		params.addProperty("models", Build.MANUFACTURER)// 设备厂商
		// Build.VERSION.RELEASE is the user-visible version string, such as "13", not the numeric
		// SDK level.
		params.addProperty("systemVersion", Build.VERSION.RELEASE)//系统版本
		return params
	}
}
