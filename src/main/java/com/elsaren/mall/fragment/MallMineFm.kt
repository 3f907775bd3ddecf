/*
 * Shows the mall's personal page: avatar and name, collection and coupon counts, order badges, an
 * optional ad image and a grid of buttons that open other screens. Data loads as a chain. A
 * pull-to-refresh, an order event or initViews calls loadAdPicture, and on success that calls
 * loadBuyerInfo or loadSellerInfo depending on MallApplication.currentPersonalType; both end in
 * bindData and report the refresh result. Login state arrives through LoginEvent and UserInfo
 * events on EventBus, which is registered in initViews and unregistered in onDestroy. The cached
 * data field decides whether selecting the tab starts a new refresh.
 */
package com.elsaren.mall.fragment

import android.content.Intent
import android.view.View
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.checkLoginClick
import com.fensator.app.bean.StringDataBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.AdPictureBean
import com.elsaren.mall.bean.UserDataBean
import com.elsaren.mall.enum_.MessageType
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.enum_.PersonalType
import com.elsaren.mall.event.OrderEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.ChoosingInterestUi
import com.elsaren.mall.ui.CollectCommodityListUI
import com.elsaren.mall.ui.CollectStoreListUI
import com.elsaren.mall.ui.ContactsUI
import com.elsaren.mall.ui.CustomerServiceUI
import com.elsaren.mall.ui.GeneralizeCenterUI
import com.elsaren.mall.ui.GroupBuyingUI
import com.elsaren.mall.ui.MallSellerHomeUI
import com.elsaren.mall.ui.MallSettingUi
import com.elsaren.mall.ui.MallWebUI
import com.elsaren.mall.ui.MyCouponListUI
import com.elsaren.mall.ui.MyDataUI
import com.elsaren.mall.ui.MyProjectsUi
import com.elsaren.mall.ui.MyQrCodeUI
import com.elsaren.mall.ui.OrderListUI
import com.elsaren.mall.ui.SystemMessageUI
import com.elsaren.mall.ui.UpgradeEmailUI
import com.fensator.app.bean.UserInfoBean
import kotlinx.android.synthetic.main.mall_fm_home_mine.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallMineFm : JiaJiaLeFm() {
    /**
     * Last user data bound by bindData; set back to null on logout so that the next onSelect
     * reloads it.
     */
    private var data: UserDataBean.UserData? = null
    /**
     * Throws if read before the fragment's view exists or after it is gone, so every callback here
     * assumes a live view; JvmName gives the getter a JVM name that does not clash with the
     * inherited getView().
     */
    private val view: View @JvmName("fmView") get() = super.getView()!!
    override val layout = R.layout.mall_fm_home_mine
    /**
     * Decides what btnShopUrl does; stays Buyer until loadBuyerInfo reads accountType, and
     * loadSellerInfo never changes it.
     */
    private var storeType = PersonalType.Buyer

    /**
     * Neither argument is read. A refresh starts only when no data is cached and none is running,
     * so returning to the tab after a successful load does not reload.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "026")
        setDayStatus()
        if (data == null && !view.pullLayout.isRefreshing) {
            view.pullLayout.pullRefreshing(true, true)
        }
    }

    override fun initViews() {
        initStatusBarHeight(view.titleLayout)
        view.pullLayout.setColorSchemeResources(R.color.loadingColor)
        view.pullLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(140f))
        // Every pull reruns the whole chain, starting from the ad picture.
        view.pullLayout.setOnRefreshListener { loadAdPicture() }
        view.tvGoodsCollect.setOnClickListener { context.openUI(CollectCommodityListUI::class.java) }
        view.tvShopCollect.setOnClickListener { context.openUI(CollectStoreListUI::class.java) }
        view.btnSetting.setMultipleClick { MallSettingUi.start(context) }
        view.btnProjects.setMultipleClick {
            if (JiaJiaLeApplication.isLogin) {
                MyProjectsUi.start(context)
            } else {
                (context.application as JiaJiaLeApplication).toLogin(null)
            }
        }
        // Buyers fetch the shop agreement first, sellers go straight to their home screen, and
        // Show accounts get no action.
        view.btnShopUrl.setOnClickListener {
            when (storeType) {
                PersonalType.Buyer -> loadShopUrl()
                PersonalType.Seller -> context.openUI(MallSellerHomeUI::class.java)
                PersonalType.Show -> {}
            }
        }
        // Order lists receive MallApplication.currentPersonalType, not storeType, so they can
        // differ from what btnShopUrl uses.
        view.btnUnPay.setOnClickListener {
            OrderListUI.start(context, OrderStatus.Paid, MallApplication.currentPersonalType)
        }
        view.btnUnReceive.setOnClickListener {
            OrderListUI.start(context, OrderStatus.UnReceive, MallApplication.currentPersonalType)
        }
        view.btnUnEvaluate.setOnClickListener {
            OrderListUI.start(context, OrderStatus.UnEvaluate, MallApplication.currentPersonalType)
        }
        view.btnAfterSale.setOnClickListener {
            OrderListUI.start(context, OrderStatus.AfterSale, MallApplication.currentPersonalType)
        }
        view.btnOrderAll.setOnClickListener {
            OrderListUI.start(context, OrderStatus.ALL, MallApplication.currentPersonalType)
        }
        view.tvCouponNum.setOnClickListener { context.openUI(MyCouponListUI::class.java) }
        view.btnSpell.setOnClickListener {
            OrderListUI.start(context, OrderStatus.UnShare, MallApplication.currentPersonalType)
        }
        view.btnAddress.setOnClickListener {
            (context.application as JiaJiaLeApplication).openAddressListUI(context)
        }
        view.btnHobby.setOnClickListener { context.openUI(ChoosingInterestUi::class.java) }
        view.btnCustomerService.setOnClickListener { context.openUI(CustomerServiceUI::class.java) }
        // the mall's group buys, mail, contacts, promotion centre, company profile and QR card
        view.btnGroupBuying.setOnClickListener { context.openUI(GroupBuyingUI::class.java) }
        view.btnEmail.checkLoginClick { context.startActivity(Intent(context, SystemMessageUI::class.java).putExtra("TYPE", MessageType.Email)) }
        view.btnSubscribe.checkLoginClick { context.startActivity(Intent(context, SystemMessageUI::class.java).putExtra("TYPE", MessageType.Subscribe)) }
        view.btnContacts.checkLoginClick { ContactsUI.start(context) }
        view.btnUpgradeEmail.checkLoginClick { context.openUI(UpgradeEmailUI::class.java) }
        view.btnGeneralize.setOnClickListener {
            context.startActivity(Intent(context, GeneralizeCenterUI::class.java).putExtra("ID", "0").putExtra("TITLE", "推广中心"))
        }
        view.btnMyData.checkLoginClick { context.openUI(MyDataUI::class.java) }
        view.btnMyQrCode.checkLoginClick { context.openUI(MyQrCodeUI::class.java) }
        // Applies the current login state before subscribing, so the header is right without
        // waiting for an event; false for refreshEnable keeps this call from reaching onSelect.
        loginEvent(LoginEvent(JiaJiaLeApplication.loginData, false))
        EventBus.getDefault().register(this)
        // onSelect may start a refresh when nothing is cached, and loadAdPicture is also called
        // directly right after.
        onSelect(2, null)
        loadAdPicture()
        // isSelected is set only in loginEvent, true with login data and false without, so it
        // serves as the logged-in flag for both avatar and name clicks.
        view.ivAvatar.setOnClickListener {
            if (!it.isSelected) {
                (context.application as JiaJiaLeApplication).toLogin(null)
            } else {
                (context.application as JiaJiaLeApplication).openUserInfoUI(context)
            }
        }
        view.tvName.setOnClickListener {
            if (!view.ivAvatar.isSelected) {
                (context.application as JiaJiaLeApplication).toLogin(null)
            } else {
                (context.application as JiaJiaLeApplication).openUserInfoUI(context)
            }
        }
    }

    override fun onDestroy() {
        // Subscribers reach the view through the throwing getter, so events must stop arriving
        // before the fragment is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun userInfoEvent(data: UserInfoBean.UserInfo) {
        BaseGlideApp.loadCircleAvatar(context, data.headIcon, view.ivAvatar)
        view.tvName.text = data.nickName
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        // Refreshes only when the event asks for it, and onSelect still skips the refresh if data
        // is already cached.
        if (event.loginData != null) {
            BaseGlideApp.loadCircleAvatar(context, event.loginData!!.headIcon, view.ivAvatar)
            view.ivAvatar.isSelected = true
            view.tvName.text = event.loginData!!.nickName
            if (event.refreshEnable) {
                onSelect(3, null)
            }
        } else {
            // Clearing data makes the next tab selection reload; counts show dashes and all four
            // badges are hidden.
            data = null
            BaseGlideApp.loadCircleAvatar(context, null, view.ivAvatar)
            view.ivAvatar.isSelected = false
            view.tvName.text = "登录/注册"
            view.tvGoodsCollect.text = "-"
            view.tvShopCollect.text = "-"
            view.tvCouponNum.text = "-"
            view.mall_order_number1.visibility = View.GONE
            view.mall_order_number2.visibility = View.GONE
            view.mall_order_number3.visibility = View.GONE
            view.mall_order_number4.visibility = View.GONE
        }
    }

    @Subscribe
    fun orderEvent(event: OrderEvent) {
        loadAdPicture()
    }

    private fun bindData(data: UserDataBean.UserData) {
        this.data = data
        BaseGlideApp.loadCircleAvatar(context, data.headIcon, view.ivAvatar)
        view.tvName.text = data.nickName
        view.tvGoodsCollect.text = data.goodsCollectionsNum
        view.tvShopCollect.text = data.storeCollectionsNum
        view.tvCouponNum.text = data.couponsNum
        // getVisible sets each badge's baseline visibility; the loop below can then force a badge
        // visible and overwrite its text.
        view.mall_order_number1.visibility = data.getVisible(OrderStatus.Paid)
        view.mall_order_number2.visibility = data.getVisible(OrderStatus.UnReceive)
        view.mall_order_number3.visibility = data.getVisible(OrderStatus.UnEvaluate)
        view.mall_order_number4.visibility = data.getVisible(OrderStatus.AfterSale)
        // Order status codes map to the four order badges
        data.orderGroupList?.forEach {
            when (it.status) {
                "20" -> {
                    // Counts above 99 are capped, so qty 150 shows "99+" and qty 7 shows "7". A
                    // listed status shows its badge even when qty is 0, and statuses other than
                    // these four change nothing.
                    view.mall_order_number1.text = if (it.qty > 99) "99+" else it.qty.toString()
                    view.mall_order_number1.visibility = View.VISIBLE
                }
                "30" -> {
                    view.mall_order_number2.text = if (it.qty > 99) "99+" else it.qty.toString()
                    view.mall_order_number2.visibility = View.VISIBLE
                }
                "40" -> {
                    view.mall_order_number3.text = if (it.qty > 99) "99+" else it.qty.toString()
                    view.mall_order_number3.visibility = View.VISIBLE
                }
                "55" -> {
                    view.mall_order_number4.text = if (it.qty > 99) "99+" else it.qty.toString()
                    view.mall_order_number4.visibility = View.VISIBLE
                }
            }
        }
    }

    internal fun loadBuyerInfo() {
        val params = HttpConfig.createJsonParams()
        context.jsonHttp(HttpConfig.mineBuyerInfo(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, UserDataBean::class.java)
            // Success needs a transport OK, a parsed bean, httpCheck and non-null data; otherwise
            // the refresh ends as failed and the error is shown from the raw result and bean.
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                // accountType is compared with each PersonalType's type; any unknown value becomes
                // Show, which leaves btnShopUrl without an action.
                storeType = when(bean.data.accountType) {
                    PersonalType.Buyer.type -> PersonalType.Buyer
                    PersonalType.Seller.type -> PersonalType.Seller
                    else -> PersonalType.Show
                }
                bindData(bean.data)
                view.pullLayout.setRefreshResult(true)
            } else {
                view.pullLayout.setRefreshResult(false)
                context.showError(result, bean)
            }
        })
    }

    internal fun loadSellerInfo() {
        val params = HttpConfig.createJsonParams()
        context.jsonHttp(HttpConfig.mineSellerInfo(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, UserDataBean::class.java)
            // Same success test as loadBuyerInfo, but storeType keeps whatever value it had
            // before.
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                bindData(bean.data)
                view.pullLayout.setRefreshResult(true)
            } else {
                view.pullLayout.setRefreshResult(false)
                context.showError(result, bean)
            }
        })
    }

    private fun loadAdPicture() {
        val params = HttpConfig.createJsonParams()
        context.jsonHttp(HttpConfig.adPicture(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, AdPictureBean::class.java)
            // A successful response with null data hides the icon instead of counting as a
            // failure.
            if (isOk && bean != null && bean.httpCheck()) {
                if (bean.data == null) {
                    view.ivIcon.visibility = View.GONE
                } else {
                    view.ivIcon.visibility = View.VISIBLE
                    BaseGlideApp.load(context, bean.data.picture, view.ivIcon)
                    // The listener captures this response's link; the next successful load
                    // replaces it.
                    view.ivIcon.setOnClickListener {
                        JiaJiaLeApplication.instance.bannerClick(context, bean.data.link)
                    }
                }
                // Logged-out users end the refresh here, while logged-in users keep it open until
                // the info request finishes. When the ad request fails, user info is not requested
                // in that round.
                if (JiaJiaLeApplication.loginData == null) {
                    view.pullLayout.setRefreshResult(true)
                } else if (MallApplication.currentPersonalType == PersonalType.Buyer) {
                    loadBuyerInfo()
                } else {
                    loadSellerInfo()
                }
            } else {
                view.pullLayout.setRefreshResult(false)
                context.showError(result, bean)
            }
        })
    }

    private fun loadShopUrl() {
        val params = HttpConfig.createJsonParams()
        // The type property selects which agreement address the server returns.
        params.addProperty("type", "shop_agreement")
        context.dialogJsonHttp(true, HttpConfig.getAgreementUrl(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, StringDataBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                // bean.data is passed as the page address, with a fixed title and "0" as the last
                // argument.
                MallWebUI.start(context, "卖家协议", bean.data, "0")
            } else {
                context.showError(result, bean)
            }
        })
    }
}
