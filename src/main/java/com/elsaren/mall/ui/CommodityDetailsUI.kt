/*
 * Shows one product's detail screen: three pages (base info, web details, evaluations) sit in a
 * ViewPager, and both the tab buttons and page changes go through onTabSelect. Product and store
 * data arrive later through an EventBus CommodityEvent. That event fills data and store, picks
 * which purchase buttons show, hands the HTML url to the web page and turns sliding on, and most
 * click handlers then read data with !!. A purchase goes to addShopCar or createOrder directly, or
 * through the SKU or booth dialog, and each ends in a dialogJsonHttp JSON request.
 * setCurrentScroll fades the title bar from scroll offsets, keeping a running total in moveY.
 */
package com.elsaren.mall.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewTreeObserver

import com.base.library.AppManager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.bean.BaseBean
import com.base.library.fragment.BaseFm
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.base.library.showToast
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.GoodsBean
import com.fensator.app.bean.StringListBean
import com.fensator.app.checkLoginClick
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.umeng.analytics.MobclickAgent
import com.umeng.library.CopyShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.CommodityDetailsBean
import com.elsaren.mall.bean.CreateOrderBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.dialog.BoothBuyDialog
import com.elsaren.mall.dialog.SkuDialog
import com.elsaren.mall.enum_.CommodityType
import com.elsaren.mall.event.BoothSelectEvent
import com.elsaren.mall.event.CommodityEvent
import com.elsaren.mall.event.ShopCarCountEvent
import com.elsaren.mall.fragment.CommodityBaseFm
import com.elsaren.mall.fragment.CommodityEvaluateFm
import com.elsaren.mall.fragment.CommodityWebFm
import com.elsaren.mall.http.HttpConfig

import kotlinx.android.synthetic.main.ui_mall_commodity_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommodityDetailsUI : FullUI() {

    companion object {

        /**
         * Finishes every CommodityDetailsUI that AppManager lists before starting the new one, so
         * opening another product replaces the current detail screen; the id travels as the "ID"
         * extra that onCreate reads.
         */
        fun start(context: Context, id: String?) {
            AppManager.getActivitys().forEach {
                if (it is CommodityDetailsUI) {
                    it.finish()
                }
            }

            val intent = Intent(context, CommodityDetailsUI::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }

    }

    /**
     * Kept so boothSelectEvent can push booth selections into the open dialog and the buy callback
     * can read its selectAttr.
     */
    private var boothDialog: BoothBuyDialog? = null

    /**
     * Both stay null until the first CommodityEvent, which sets them together.
     */
    private var data: CommodityDetailsBean.Data? = null
    private var store: StoreDetailsBean.StoreDetails? = null

    /**
     * Running scroll offset in pixels, changed only when setCurrentScroll gets change true;
     * onTabSelect replays it when the first tab is selected again.
     */
    private var moveY = 0.0

    /**
     * Order matters: index 0 base, 1 web (cast at index 1 in commodityEvent), 2 evaluations; tab
     * indexes and pager positions map straight onto it.
     */
    private val fms = mutableListOf<BaseFm>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_commodity_details)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "005")

        setNightStatus()
        initStatusBarHeight(titleLayout)

        // Runs once after the first layout, when titleLayout has a measured height; with height 0
        // setCurrentScroll skips the fade branch and leaves the bar fully opaque.
        titleLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                titleLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setCurrentScroll(0, false)
            }
        })
        // Title and bottom bar stay hidden until commodityEvent decides what to show.
        tvTitle.visibility = View.GONE
        bottomLayout.visibility = View.GONE

        // Swiping stays off until commodityEvent calls setEnableSlide(true).
        viewPager.setEnableSlide(false)
        btnBack.setOnClickListener { finish() }
        btnShopCart.checkLoginClick { MallHomeUI.start(this, 3) }
        btnShare.setOnClickListener { showShareDialog() }

        // Taps pass toViewPage true so the pager follows the tab; onPageSelected passes false
        // because the pager has already moved.
        btnCommodity.setOnClickListener { onTabSelect(0, it, true) }
        btnDetails.setOnClickListener { onTabSelect(1, it, true) }
        btnEvaluate.setOnClickListener { onTabSelect(2, it, true) }

        btnAddShopCart.setOnClickListener {
            // A single item skips the SKU dialog and adds the goods' minQuantity of item 0
            // directly.
            if (data!!.itemsList!!.size > 1) {
                showSkuDialog(SkuDialog.SkuType.AddShopCart)
            } else {
                addShopCar(data!!.goodsModel!!.minQuantity, data!!.itemsList!![0]?.itemsId ?: "")
            }
        }
        btnBuyNow.setOnClickListener {
            // expo booths (areas of a booth kind) are bought through the booth dialog
            if (data!!.itemsList!!.any { it.boothType != "0" }) {
                // The callback orders the booth item chosen in the dialog; a missing or
                // non-numeric num, such as "abc", falls back to quantity 1.
                boothDialog = BoothBuyDialog(this, data!!) {
                    createOrder(boothDialog!!.selectAttr!!.itemsId ?: "", boothDialog!!.selectAttr!!.event!!.num?.toIntOrNull() ?: 1)
                }.apply { show() }
            } else if (data!!.itemsList!!.size > 1) {
                showSkuDialog(SkuDialog.SkuType.BuyNow)
            } else {
                createOrder(data!!.itemsList!![0]?.itemsId ?: "", data!!.goodsModel!!.minQuantity)
            }
        }
        btnSpellOne.setOnClickListener { showSkuDialog(SkuDialog.SkuType.SpellOneBuy) }
        btnSpellGo.setOnClickListener { showSkuDialog(SkuDialog.SkuType.ToSpell) }

        btnService.setOnClickListener {
            // Without a login the tap opens login; without a store imId it does nothing.
            if (JiaJiaLeApplication.loginData == null) {
                JiaJiaLeApplication.instance.toLogin(null)
                return@setOnClickListener
            }
            val sessionId = store?.imId ?: return@setOnClickListener
            NimUIKit.startChatUI(this, SessionTypeEnum.P2P,
                sessionId, HashMap<String, Any>().apply {
                    // The chat opens with a goods card under "menuType"; its price is minPrice for
                    // Wholesale goods and salesPrice otherwise.
                    put("menuType", GoodsBean().also {
                        it.id = data?.goodsModel?.goodsId
                        it.icon = data?.goodsModel?.picture
                        it.name = data?.goodsModel?.name
                        it.price = if (CommodityType.Wholesale.type == data?.goodsModel?.salesModel)
                            data?.goodsModel?.minPrice else data?.goodsModel?.salesPrice
                    })
                })
        }

        btnCollect.setOnClickListener { collect() }
        btnStore.setOnClickListener {
            StoreDetailsUILIn.start(this@CommodityDetailsUI, data!!.goodsModel!!.storeId)
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab buttons in step with swipes and with scrollToEvaluate.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> onTabSelect(position, btnCommodity, false)
                    1 -> onTabSelect(position, btnDetails, false)
                    2 -> onTabSelect(position, btnEvaluate, false)
                }
            }
        })

        EventBus.getDefault().register(this)

        // A missing extra becomes an empty id, passed to both fragments that take one.
        val goodsId = intent.getStringExtra("ID") ?: ""
        fms.add(CommodityBaseFm().setId(goodsId))
        fms.add(CommodityWebFm())
        fms.add(CommodityEvaluateFm().setId(goodsId))
        viewPager.adapter = SupportFragmentAdapter(supportFragmentManager, fms)
        // No tab is selected yet, so the guard in onTabSelect passes; onSelect false means the
        // first fragment is not notified on setup.
        onTabSelect(0, btnCommodity, false, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun commodityEvent(event: CommodityEvent) {
        // Dropping dialog makes showSkuDialog build a new SkuDialog from this event's data.
        data = event.data
        store = event.store
        dialog?.dismiss()
        dialog = null

        // All four purchase buttons are hidden first, then exactly one pair is shown, depending on
        // salesModel.
        btnSpellOne.visibility = View.GONE
        btnSpellGo.visibility = View.GONE
        btnAddShopCart.visibility = View.GONE
        btnBuyNow.visibility = View.GONE

        data?.goodsModel?.run {
            tvBuyNowPrice.text = getString(R.string.dollar) + salesPrice
            // Group-buy goods show originalPrice on the solo button and salesPrice on the group
            // button; other goods get the cart and buy-now pair.
            if (salesModel == CommodityType.Spell.type) {
                tvBtnSpellOnePrice.text = getString(R.string.dollar) + originalPrice
                tvBtnSpellPrice.text = getString(R.string.dollar) + salesPrice
                btnSpellOne.visibility = View.VISIBLE
                btnSpellGo.visibility = View.VISIBLE
            } else {
                btnAddShopCart.visibility = View.VISIBLE
                btnBuyNow.visibility = View.VISIBLE
            }
            (fms[1] as CommodityWebFm).setHtmlContent(data?.goodsModel?.url)
            // A collection value of "1" means collected; collect() flips it after a successful
            // request.
            btnCollect.isSelected = isCollection() == "1"
            btnCollect.setText(if (btnCollect.isSelected) R.string.collected else R.string.collect)
        }

        // The bottom bar is hidden when the goods belong to the logged-in user's own store, and
        // bottomLine follows it.
        bottomLayout.visibility =
            if (store!!.storeId != MallApplication.loginData?.storeId) View.VISIBLE else View.GONE
        bottomLine.visibility = bottomLayout.visibility
        setEnableSlide(true)
    }

    @Subscribe
    fun boothSelectEvent(event: BoothSelectEvent) {
        boothDialog?.setSelectIds(event)
    }

    /**
     * The title text and the tab group never show together: the title shows while swiping is off,
     * and the tabs while it is on.
     */
    fun setEnableSlide(enableSlide: Boolean) {
        if (enableSlide) {
            tvTitle.visibility = View.GONE
            tabGroup.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.VISIBLE
            tabGroup.visibility = View.GONE
        }
        viewPager.setEnableSlide(enableSlide)
    }

    /**
     * Returns 0 before the first layout pass.
     */
    fun getTitleHeight(): Int {
        return titleLayout.measuredHeight
    }

    fun scrollToEvaluate() {
        // Jumps without animation; onPageSelected then selects the evaluate tab.
        viewPager.setCurrentItem(2, false)
    }

    // Fades the title bar in and the floating buttons out as the content scrolls under it
    fun setCurrentScroll(dy: Int, change: Boolean) {
        var currentDy = dy.toDouble()
        val maxHeight = titleLayout.measuredHeight
        // With change false, dy is an absolute offset and moveY stays as it is; with change true,
        // dy is a delta added to moveY.
        if (change && maxHeight > 0) {
            currentDy += moveY
            moveY = currentDy
        }
        var btnAlpha = 0
        var actionAlpha = 255
        var btnRadius = Math.max(
            btnBack.defaultImageView.width, btnBack.defaultImageView.height
        )
        // Example: maxHeight 200, offset 50 gives btnAlpha (150/200*255)=191 and actionAlpha 63;
        // with bgMaxWidth 100 and icon size 40 the radius is 100-60*(1-191/255)=84. At offset 0
        // the radius is bgMaxWidth, and at or past maxHeight the bar is opaque and the buttons'
        // own background is gone.
        if (currentDy < maxHeight) {
            btnAlpha = ((maxHeight - currentDy) / maxHeight * 255).toInt()
            actionAlpha = (currentDy / maxHeight * 255).toInt()
            btnRadius = if (btnRadius > 0)
                (btnBack.bgMaxWidth - (btnBack.bgMaxWidth - btnRadius) *
                        (1 - btnAlpha.toFloat() / 255f)).toInt()
            else
                btnBack.bgMaxWidth
        }

        // This sets the alpha on the background drawable itself, not on the view.
        titleLayout.background.alpha = actionAlpha

        btnBack.setAlpha(actionAlpha, btnAlpha, btnRadius, btnRadius)
        btnShopCart.setAlpha(actionAlpha, btnAlpha, btnRadius, btnRadius)
        btnShare.setAlpha(actionAlpha, btnAlpha, btnRadius, btnRadius)
        tabGroup.alpha = actionAlpha / 255f
        actionBarLine.alpha = actionAlpha / 255f
    }

    private var shareDialog: CopyShareDialog? = null

    /**
     * The dialog is built once and reused; its callback reads data when an option is clicked, so
     * it shares the latest product.
     */
    private fun showShareDialog() {
        if (data == null) {
            return
        }
        if (shareDialog == null) {
            shareDialog = CopyShareDialog(this, true) { shareData ->
                if (SHARE_MEDIA.MORE == shareData.type) {
                    if (shareData.icon == com.base.library.R.mipmap.share_copy) {
                        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val mClipData =
                            ClipData.newPlainText("youmi", data!!.goodsModel!!.shareUrl) // 将要复制的内容添加到ClipData对象中
                        manager.primaryClip = mClipData
                        showToast("已复制到剪贴板")
                        return@CopyShareDialog
                    } else if (shareData.icon == R.mipmap.share_image) {
                        if (JiaJiaLeApplication.isLogin()) {
                            loadSharePictures()
                        } else {
                            (application as JiaJiaLeApplication).toLogin(null)
                        }
                        return@CopyShareDialog
                    }
                }

                when (shareData.type) {
                    // WeChat gets a mini program card pointing at shareUrl2, with the app logo as
                    // thumb when there is no picture; other platforms share shareUrl as a web
                    // page.
                    SHARE_MEDIA.WEIXIN -> {
                        val web = UMMin(data!!.goodsModel!!.shareUrl2 ?: "")
                        if (data!!.goodsModel!!.picture.isNullOrEmpty()) {
                            web.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            web.setThumb(
                                UMImage(
                                    this,
                                    String.format(
                                        "https://images.shop.example/%s",
                                        data!!.goodsModel!!.picture
                                    )
                                )
                            )
                        }
                        web.title = data!!.goodsModel!!.name
                        web.description = data!!.goodsModel!!.introduce
                        web.path = data!!.goodsModel!!.shareUrl2 ?: ""
                        web.userName = "YOUR_MINI_PROGRAM_ID"//替换小程序的原始ID
                        ShareAction(this@CommodityDetailsUI).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(null).share()
                    }
                    else -> {
                        val web = UMWeb(data!!.goodsModel!!.shareUrl)
                        web.title = data!!.goodsModel!!.name
                        web.setThumb(
                            UMImage(
                                this, String.format(
                                    "https://images.shop.example/%s",
                                    data!!.goodsModel!!.picture
                                )
                            )
                        )
                        web.description = data!!.goodsModel!!.introduce

                        ShareAction(this@CommodityDetailsUI).setPlatform(shareData.type)
                            .withMedia(web).setCallback(null).share()
                    }
                }
            }
        }
        shareDialog?.show()
    }

    private var dialog: SkuDialog? = null

    /**
     * The dialog is reused, and skuType is reset on every show, so its one callback branches on
     * the type of the latest open.
     */
    private fun showSkuDialog(skuType: SkuDialog.SkuType) {
        if (dialog == null) {
            // BuyNow and SpellOneBuy order the same way; only ToSpell sends isAssemble 1.
            dialog = SkuDialog(this) { attr, number ->
                when (dialog!!.skuType) {
                    SkuDialog.SkuType.AddShopCart -> {
                        addShopCar(number, attr?.itemsId ?: "")
                    }
                    SkuDialog.SkuType.BuyNow -> {
                        createOrder(attr?.itemsId ?: "", number)
                    }
                    SkuDialog.SkuType.SpellOneBuy -> {
                        createOrder(attr?.itemsId ?: "", number)
                    }
                    SkuDialog.SkuType.ToSpell -> {
                        createOrder(attr?.itemsId ?: "", number, true)
                    }
                }
                dialog!!.dismiss()
            }
            // setData runs when the dialog is built. Each goods event drops the dialog, so it is
            // built again with the latest data.
            dialog!!.setData(data!!)
        }
        dialog!!.skuType = skuType
        dialog!!.show()
    }

    private fun onTabSelect(index: Int, select: View, toViewPage: Boolean, onSelect: Boolean = true) {
        // Returns early for the tab already selected, so a repeated tap and the onPageSelected
        // echo of a tap do nothing.
        if (select.isSelected) {
            return
        }

        btnCommodity.isSelected = false
        btnDetails.isSelected = false
        btnEvaluate.isSelected = false

        select.isSelected = true
        // Tab 0 restores the fade for the saved offset; the other tabs pass the full height, which
        // makes the title bar opaque.
        if (index == 0) {
            setCurrentScroll(moveY.toInt(), false)
        } else {
            setCurrentScroll(titleLayout.measuredHeight, false)
        }
        if (toViewPage) {
            viewPager.currentItem = index
        }
        if (onSelect) {
            fms[index].onSelect(index)
        }
    }

    /**
     * On success it posts ShopCarCountEvent so cart counters can refresh, and shows the server's
     * message.
     */
    private fun addShopCar(number: Int, itemsId: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("itemsId", itemsId)
        params.addProperty("quantity", number)

        dialogJsonHttp(
            true,
            HttpConfig.addShopCar(params), params
        ) { isSu, response ->
            val addShopCarBean = JsonUtil.getBean(response, BaseBean::class.java)
            if (isSu && addShopCarBean != null && addShopCarBean.httpCheck()) {
                EventBus.getDefault().post(ShopCarCountEvent())
                showToast(addShopCarBean.getMessage())
                return@dialogJsonHttp
            }

            showError(response, addShopCarBean)
        }
    }

    /**
     * Sends the current goods' salesModel. Success also needs a non-null data block, whose orderId
     * opens OrderConfirmUI.
     */
    private fun createOrder(itemIds: String, number: Int, spellEnable: Boolean = false) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("itemsId", itemIds)
        params.addProperty("salesModel", data?.goodsModel?.salesModel)
        params.addProperty("quantity", number)
        params.addProperty("isAssemble", if (spellEnable) 1 else 0)

        dialogJsonHttp(
            true,
            HttpConfig.orderCreate(params), params
        ) { isSu, response ->
            val orderResponse = JsonUtil.getBean(response, CreateOrderBean::class.java)
            if (isSu && orderResponse != null && orderResponse.httpCheck()&&orderResponse.data!=null) {
                OrderConfirmUI.start(this, orderResponse.data!!.orderId)
                return@dialogJsonHttp
            }

            showError(response, orderResponse)
        }
    }

    /**
     * Uses goodsId as headerId with type 1. The model flag and the button are flipped only after
     * success, so a failed request changes nothing.
     */
    private fun collect() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", data?.goodsModel?.goodsId)
        params.addProperty("type", 1)
        dialogJsonHttp(
            true,
            HttpConfig.storeCollectAndSubscribe(params), params
        ) { isSu, response ->
            val collectBean = JsonUtil.getBean(response, BaseBean::class.java)
            if (isSu && collectBean != null && collectBean.httpCheck()) {
                data?.goodsModel?.run {
                    setCollection(if (btnCollect.isSelected) "0" else "1")
                }
                btnCollect.isSelected = !btnCollect.isSelected
                btnCollect.setText(if (btnCollect.isSelected) R.string.collected else R.string.collect)
                return@dialogJsonHttp
            }

            showError(response, collectBean)
        }
    }

    private fun loadSharePictures() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data?.goodsModel?.goodsId)
        params.addProperty("type", 10)
        dialogJsonHttp(
            true,
            HttpConfig.loadSharePictures(params), params
        ) { isSu, response ->
            val listBean = JsonUtil.getBean(response, StringListBean::class.java)
            if (isSu && listBean != null && listBean.httpCheck()) {
                // An empty or null list shows a toast instead of the poster dialog.
                if (listBean.data.isNullOrEmpty()) {
                    showToast("没有可分享的图片")
                    return@dialogJsonHttp
                }
                (application as JiaJiaLeApplication).showPosterDialog(this, listBean.data)
                return@dialogJsonHttp
            }

            showError(response, listBean)
        }
    }
}
