/*
 * Shows the details of one industrial property listing: a picture banner, price, area and
 * description, with favourite, share and call buttons. onCreate reads the "Type" and "ID" extras
 * that start() puts on the Intent, wires up the views and requests the details. The content view
 * stays hidden until a successful response is stored in data and drawn by bindData. collect and
 * share return early until data is set, because both read from it. Favouriting changes data
 * locally only after the server confirms, and the share dialog is built on first use and then
 * reused.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.base.library.showToast
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.StringListBean
import com.fensator.app.config.defaultInit
import com.fensator.app.jiajialeCallPhone
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseBannerAdapter
import com.elsaren.estate.bean.HouseDetailsIndustrialBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

class HouseDetailsIndustrialUI : JiaJiaLeShadeActionBarUI() {

    private lateinit var banner: ConvenientBanner<String>
    private lateinit var bannerAdapter: HouseBannerAdapter

    /**
     * Assigned only by a successful loadDetails response; being lateinit, code that may run
     * earlier checks isInitialized before touching it.
     */
    private lateinit var data: HouseDetailsIndustrialBean.IndustrialDetails
    /**
     * Decides in bindData whether the sale price or the rent price is shown.
     */
    private lateinit var type: HouseType
    /**
     * Created on the first share tap and kept, so later taps show the same dialog.
     */
    private var shareDialog: ShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the Intent has no HouseType under "Type"; start() always supplies
        // one.
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_house_details_industrial)
        setTitle("厂房详情")
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "004")

        val contentView: LinearLayout = findViewById(R.id.contentView)
        // Kept hidden until loadDetails succeeds, so unfilled fields never appear.
        contentView.visibility = View.GONE

        // Passes the signed vertical change to scroll, e.g. moving from scrollY 250 to 300 passes
        // 50, and scrolling back passes -50.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            scroll(scrollY - oldScrollY)
        }
        banner = findViewById(R.id.banner)
        banner.defaultInit()
        // The click lambda reads data when a page is tapped, which can only happen after bindData
        // has set pages.
        bannerAdapter = HouseBannerAdapter(this) {
            HouseGalleryUI.start(this, data.pictureList)
        }
        findViewById<TextView>(R.id.btnAttention).setOnClickListener { collect() }
        findViewById<TextView>(R.id.btnShare).setOnClickListener { share() }
        findViewById<TextView>(R.id.btnPhone).setOnClickListener { jiajialeCallPhone() }

        loadDetails(intent.getStringExtra("ID"))
    }

    override fun onStart() {
        super.onStart()
        // Auto-turning runs only between onStart and onStop, i.e. while the screen is visible.
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    private fun bindData() {
        // Pages come from getBanner(4), while the count label uses the size of getBanner() with no
        // argument, so the two figures can differ.
        banner.setPages(bannerAdapter, data.getBanner(4))
        findViewById<TextView>(R.id.tvBannerCount).text = "共${data.getBanner().size}张"
        findViewById<TextView>(R.id.tvTitle).text = data.title
        findViewById<TextView>(R.id.tvAddress).text = "地址：${data.address}"
        // Only IndustrialSell shows unitPrice; every other HouseType shows rentPrice.
        findViewById<TextView>(R.id.tvPrice).text = if (type == HouseType.IndustrialSell) {
            data.unitPrice
        } else {
            data.rentPrice
        }
        findViewById<TextView>(R.id.tvAcreage).text = data.houseArea
        findViewById<TextView>(R.id.tvDate).text = data.createDate
        findViewById<TextView>(R.id.tvDescription).text = data.info
        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
    }

    private fun share() {
        // Ignores taps until the details have loaded, since the share callbacks read data.
        if (!::data.isInitialized) return
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, false) lambda@{ media ->
                if (media == SHARE_MEDIA.MORE) {
                    loadSharePictures()
                    return@lambda
                }
                // All remaining platforms need a non-empty shareUrl, otherwise the tap does
                // nothing.
                if (data.shareUrl.isNullOrEmpty()) {
                    return@lambda
                }
                when (media) {
                    // WeChat gets a mini program card built from shareUrl2, with empty strings or
                    // the app name filling in for null fields.
                    SHARE_MEDIA.WEIXIN -> {
                        val umMin = UMMin(data.shareUrl2 ?: "")
                        // Falls back to the bundled logo when the listing has no share icon.
                        if (data.shareIcon.isNullOrEmpty()) {
                            umMin.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            umMin.setThumb(UMImage(this, data.shareIcon))
                        }
                        umMin.title = data.shareTitle ?: getString(R.string.app_name)
                        umMin.description = data.shareDesc ?: ""
                        umMin.path = data.shareUrl2 ?: ""
                        umMin.userName = "YOUR_MINI_PROGRAM_ID"
                        ShareAction(this)
                                .withMedia(umMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(null)
                                .share()
                    }
                    else -> {
                        // Every other platform gets a plain web link to shareUrl.
                        val umWeb = UMWeb(data.shareUrl)
                        if (data.shareIcon.isNullOrEmpty()) {
                            umWeb.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            umWeb.setThumb(UMImage(this, data.shareIcon))
                        }
                        umWeb.setTitle(data.shareTitle)
                        umWeb.description = data.shareDesc
                        ShareAction(this)
                                .setPlatform(media)
                                .withMedia(umWeb)
                                .setCallback(null)
                                .share()
                    }
                }
            }
        }
        // Non-null here because the block above creates the dialog on the first call.
        shareDialog!!.show()
    }

    private fun loadSharePictures() {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", data.id)
        // The request carries the listing id together with the fixed type value 20.
        jsonObject.addProperty("type", 20)
        dialogJsonHttp(true, HttpConfig.loadSharePicture(jsonObject), jsonObject,
                { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, StringListBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        // A null or empty picture list produces a toast instead of an empty poster
                        // dialog.
                        if (bean.data.isNullOrEmpty()) {
                            showToast("没有可分享的图片")
                            return@dialogJsonHttp
                        }
                        (application as JiaJiaLeApplication).showPosterDialog(this, bean.data)
                    } else {
                        showError(result, bean)
                    }
                })
    }

    private fun loadDetails(houseId: String) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", houseId)
        dialogJsonHttp(true, HttpConfig.industrialHouseInfo(jsonObject), jsonObject,
                { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, HouseDetailsIndustrialBean::class.java)
                    // Only a successful transport, a parsed bean that passes httpCheck and
                    // non-null data count as success; anything else closes the loading dialog and
                    // reports the error.
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        // data has to be assigned before bindData, because bindData reads every
                        // field from it.
                        data = bean.data
                        bindData()
                        val contentView: LinearLayout = findViewById(R.id.contentView)
                        contentView.visibility = View.VISIBLE
                    } else {
                        closeLoadingDialog()
                        showError(result, bean)
                    }
                })
    }

    private fun collect() {
        // Favouriting needs the listing id and current state, so taps before loading are ignored.
        if (!::data.isInitialized) return
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", data.id)
        jsonObject.addProperty("type", 2)

        // HttpConfig.collect receives the target state, the inverse of the current isFav.
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, jsonObject), jsonObject,
                { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        // The state flips only after the server confirms, e.g. a listing that is
                        // not a favourite and has favCount 7 becomes a favourite with 8; the
                        // reverse takes it back to 7.
                        data.isFav = !data.isFav
                        data.favCount = if (data.isFav) {
                            data.favCount + 1
                        } else {
                            data.favCount - 1
                        }
                        // Refreshes only the button, not the whole view, with the same selected
                        // state and label format that bindData uses.
                        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
                        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
                    } else {
                        showError(result, bean)
                    }
                })
    }

    companion object {

        /**
         * houseId may be null; it travels as the "ID" extra that onCreate passes to loadDetails,
         * and type travels as the "Type" extra that the onCreate cast expects.
         */
        fun start(context: Context, type: HouseType, houseId: String?) {
            val intent = Intent(context, HouseDetailsIndustrialUI::class.java)
            intent.putExtra("ID", houseId)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }
}
