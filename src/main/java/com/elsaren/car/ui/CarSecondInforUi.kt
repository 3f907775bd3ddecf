/*
 * Shows the details of one used car. The car id comes in through the "CarId" extra, and the screen
 * starts in a loading state. A detail request fills the banner, prices, spec fields, share,
 * favourite and call actions. A second content request goes out at the same time and can switch
 * the screen to its error view. Favourite taps go through collect, which turns the icon's clicks
 * back on and sets the icon from the state the server returns. The banner's auto-scrolling follows
 * onStart and onStop.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.showError
import com.base.library.toList
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.car.Dialog.CarCommitDialog
import com.elsaren.car.Dialog.CarDialog
import com.elsaren.car.R
import com.elsaren.car.bean.CarCollectBean
import com.elsaren.car.bean.OldCarContentsBean
import com.elsaren.car.bean.OldCarInfoBean
import com.elsaren.car.config.HttpConfig

class CarSecondInforUi : FullUI() {
    companion object {

        /**
         * Opens this screen for one car; a null carId is still put in the extra, so the later
         * requests send a null "id".
         */
        fun start(context: Context, carId: String? = null) {
            val intent = Intent(context, CarSecondInforUi::class.java)
            intent.putExtra("CarId", carId)
            context.startActivity(intent)
        }
    }

    /**
     * Switches between the loading, content and error views; it is created in onCreate before any
     * request, so callbacks can use it.
     */
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Banner image strings from the last successful detail load; null until then and empty when
     * the car has no pictures.
     */
    var picturesList: List<String>? = null
    /**
     * Created on the first share tap and reused after that, so it keeps the car data from the load
     * that created it.
     */
    var shareDialog: ShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_second_info)
        setNightStatus()
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // banner and bannerAdapter are lateinit and must be set here, before onStart calls
        // banner.startTurning.
        banner = findViewById(R.id.banner)
        banner.defaultInit()
        bannerAdapter = CarSecondBannerAdapter(this)

        loadingHelper = LoadingHelper(this, findViewById(R.id.loadingLayout), findViewById<LinearLayout>(R.id.contentView))
        // Loading shows first; the detail callback swaps in the content view, and either request's
        // failure swaps in the error view.
        loadingHelper.showLoadingView()
        loadOldCarInfo()
    }

    /**
     * Sends the car id and the login token, which is null when nobody is logged in, then fills the
     * screen from the response. The content request is started straight after, not after this
     * response.
     */
    private fun loadOldCarInfo() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", intent.getStringExtra("CarId"))
        jsonObject.addProperty("token", JiaJiaLeApplication.loginData?.token)
        jsonHttp("https://api.example/api/Car/GetOldCarInfo", jsonObject) { success, json ->
            val carInfoBean = JsonUtil.getBean(json, OldCarInfoBean::class.java)
            // Content is shown only when the call succeeded, the bean passed httpCheck and data is
            // present; otherwise the error branch runs.
            if (success && carInfoBean?.httpCheck() == true && carInfoBean.data != null) {
                loadingHelper.showContentView()
                carInfoBean.data?.apply {
                    // Missing pictures become an empty list, so the banner is never given null.
                    picturesList = pictures?.toList() ?: arrayListOf()
                    banner.setPages(bannerAdapter, picturesList!!)
                    findViewById<TextView>(R.id.tv_title).text = name
                    // With salesPrice "12.5" this shows "￥12.5万"; the original price under it gets
                    // a strike-through paint flag.
                    findViewById<TextView>(R.id.tv_price).text = "￥" + salesPrice + "万"
                    findViewById<TextView>(R.id.tv_price2).text = "${originalPrice}万"
                    val textPaint = findViewById<TextView>(R.id.tv_price2).paint
                    textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    // The place date and two spaces go before mileage only when the date is
                    // non-empty; for example kilometers "3.2" and city "X" alone give "3.2万公里 X".
                    if (placeDate?.isNotEmpty() == true) {
                        findViewById<TextView>(R.id.tv_ms).text = "${placeDate}  ${kilometers}万公里 ${city}"
                    } else {
                        findViewById<TextView>(R.id.tv_ms).text = "${kilometers}万公里 ${city}"
                    }

                    findViewById<TextView>(R.id.tv_vinCode).text = carInfoBean.data?.vinCode
                    findViewById<TextView>(R.id.tv_kilometers).text = carInfoBean.data?.kilometers + "万公里"
                    findViewById<TextView>(R.id.tv_renewalDate).text = carInfoBean.data?.renewalDate
                    findViewById<TextView>(R.id.tv_emissionStandard).text = carInfoBean.data?.emissionStandard
                    findViewById<TextView>(R.id.tv_originalPrice).text = "${carInfoBean.data?.originalPrice}万"
                    findViewById<TextView>(R.id.tv_brandName).text = carInfoBean.data?.brandName
                    findViewById<TextView>(R.id.tv_groupName).text = carInfoBean.data?.groupName
                    findViewById<TextView>(R.id.tv_seriesName).text = carInfoBean.data?.seriesName
                    findViewById<TextView>(R.id.tv_city1).text = carInfoBean.data?.city
                    findViewById<TextView>(R.id.tv_city1).text = carInfoBean.data?.city
                    findViewById<TextView>(R.id.tv_purpose).text = carInfoBean.data?.purpose
                    findViewById<TextView>(R.id.tv_placeDate).text = carInfoBean.data?.placeDate

                    findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                        if (shareDialog == null) {
                            shareDialog = ShareDialog(this@CarSecondInforUi) {
                                // Runs once the user picks a platform in the dialog; that platform
                                // arrives as it. The link is the car's url, and name serves as
                                // both title and description.
                                val web = UMWeb(carInfoBean.data?.url)
                                web.title = carInfoBean.data?.name
                                // The thumbnail address is built by putting indexPicture into a
                                // fixed base URL.
                                val thumbUrl = String.format("https://oss.example/%s", carInfoBean.data?.indexPicture)
                                val imaeg = UMImage(this@CarSecondInforUi, thumbUrl)
                                web.setThumb(imaeg)
                                web.description = carInfoBean.data?.name
                                ShareAction(this@CarSecondInforUi)
                                        .setPlatform(it)//传入平台
                                        .withMedia(web)
                                        .setCallback(null)//回调监听器
                                        .share();
                            }
                        }
                        shareDialog!!.show()
                    }
                    // Only the exact string "0" counts as not collected; null or any other value
                    // shows the collected icon.
                    if (carInfoBean.data?.isCollections == "0") {
                        findViewById<ImageView>(R.id.iv_Collections).setImageResource(R.mipmap.un_collection)

                    } else {
                        findViewById<ImageView>(R.id.iv_Collections).setImageResource(R.mipmap.second_collection)
                    }
                    findViewById<ImageView>(R.id.iv_Collections).setOnClickListener {
                        //防止重复点击
                        findViewById<ImageView>(R.id.iv_Collections).isClickable = false
                        // The "!!" throws if the loaded data has no id; the type sent is always
                        // "1" here.
                        collect(carInfoBean.data?.id!!, "1")
                    }

                    findViewById<TextView>(R.id.tv_call).setOnClickListener {
                        // The call dialog gets the car id; its confirm opens a commit dialog whose
                        // own confirm does nothing.
                        CarDialog(this@CarSecondInforUi, null, carInfoBean.data?.id).setConfirmClick {
                            CarCommitDialog(this@CarSecondInforUi).setConfirmClick { }.show()
                        }.show()
                    }
                }
            } else {
                showError(json, carInfoBean)
                loadingHelper.showErrorView(getError(json, carInfoBean))
            }
        }
        // Runs in parallel with the detail request, so the two responses can come back in either
        // order.
        loadOldCarContents()
    }

    private fun loadOldCarContents() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", intent.getStringExtra("CarId"))
        // Sends only the car id, with no token.
        jsonHttp("https://api.example/api/Car/GetOldCarContents", jsonObject) { success, json ->
            val carInfoBean = JsonUtil.getBean(json, OldCarContentsBean::class.java)
            if (success && carInfoBean?.httpCheck() == true && carInfoBean.data != null) {
            } else {
                showError(json, carInfoBean)
                // A failure here switches to the error view even if the detail request has already
                // shown the content.
                loadingHelper.showErrorView(getError(json, carInfoBean))
            }
        }
    }

    /**
     * Toggles the favourite through the request built by HttpConfig.SetCollections. The response
     * state "0" or "1" picks the icon; any other state leaves the icon as it is.
     */
    fun collect(headerId: String?, type: String?) {
        val jsonObject = JsonObject().apply {
            addProperty("headerId", headerId)
            addProperty("type", type)
        }

        dialogJsonHttp(true, HttpConfig.SetCollections(jsonObject), jsonObject) { success, json ->
            val bean = JsonUtil.getBean(json, CarCollectBean::class.java)
            // Clickability comes back before the result is checked, so a failed call does not
            // leave the icon unusable.
            findViewById<ImageView>(R.id.iv_Collections).isClickable = true
            if (success && bean?.httpCheck() == true) {
                when (bean.data?.state) {
                    "0" -> {
                        findViewById<ImageView>(R.id.iv_Collections).setImageResource(R.mipmap.un_collection)
                    }
                    "1" -> {
                        findViewById<ImageView>(R.id.iv_Collections).setImageResource(R.mipmap.second_collection)
                    }
                }
            } else {
                showError(json, bean)
            }
        }
    }
    private lateinit var banner: ConvenientBanner<String>
    private lateinit var bannerAdapter: CarSecondBannerAdapter
    override fun onStart() {
        // Auto-scrolling runs only while the screen is visible, and onStop stops it again.
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * Builds banner pages from picture strings; each page inflates item_banner_image.
     */
    inner class CarSecondBannerAdapter(val mContext: Context) : CBViewHolderCreator {

        override fun createHolder(itemView: View): Holder<String> {
            return BannerHolder(itemView)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_banner_image
        }

        private inner class BannerHolder(itemView: View) : Holder<String>(itemView) {
            private var holder: RecyclerHolder = RecyclerHolder(itemView)

            override fun updateUI(bean: String) {
                // Each string in picturesList is loaded as an image address into that page's
                // ivBanner.
                BaseGlideApp.load(mContext, bean, holder.getView<ImageView>(R.id.ivBanner))
            }

            override fun initView(itemView: View) {

            }
        }

    }

}
