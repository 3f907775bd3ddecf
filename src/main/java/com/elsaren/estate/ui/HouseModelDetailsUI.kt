/*
 * Shows the details of one house layout fetched by id. The activity reads the id from its
 * launching intent and keeps the content hidden until the request returns. It then fills a banner,
 * two key-value lists and a bottom bar from the loaded record. The lateinit data field is set only
 * by loadInfo's success callback, and collect and the share callback both check it is initialized,
 * so taps made before loading do nothing. Toggling follow updates that same record in place and
 * redraws the follow button, and the banner's auto-turning is tied to onStart and onStop.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.adapter.JJLBannerAdapter
import com.fensator.app.config.defaultInit
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseInfoAdapter
import com.elsaren.estate.bean.HouseDetailsModelBean
import com.elsaren.estate.config.HttpConfig

/**户型详情
 */
class HouseModelDetailsUI : JiaJiaLeShadeActionBarUI() {
    /**
     * Read from the "ID" extra in onCreate. It is null if the launcher passed none, and it is
     * still sent as the request id.
     */
    private var houseId: String? = null
    /**
     * Assigned only after a successful load in loadInfo. Reading it earlier throws, hence the
     * isInitialized checks.
     */
    private lateinit var data: HouseDetailsModelBean.HouseModelDetails
    private lateinit var banner: ConvenientBanner<String>
    private lateinit var bannerAdapter: JJLBannerAdapter
    private lateinit var infoLinearAdapter: HouseInfoAdapter
    private lateinit var infoGridAdapter: HouseInfoAdapter

    /**
     * Created on the first share tap and reused on later taps.
     */
    private var shareDialog: ShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_estate_house_model_details)
        setTitle("户型详情")
        findViewById<ConstraintLayout>(R.id.bottomLayout).setShadow()
        // Hidden until loadInfo succeeds, so the unfilled layout is never shown.
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE

        // Passes the scroll delta to the inherited scroll(). For example, scrollY 300 and
        // oldScrollY 250 give 50, and scrolling back up gives a negative value.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int -> scroll(scrollY - oldScrollY) }

        banner = findViewById(R.id.banner)
        banner.defaultInit()
        bannerAdapter = JJLBannerAdapter(this)
        val dp13 = DisplayUtil.dp2px(13F)

        findViewById<RecyclerView>(R.id.infoLinearRecycler).layoutManager = LinearLayoutManager(this)
        // The list scrolls with the outer NestedScrollView instead of on its own.
        findViewById<RecyclerView>(R.id.infoLinearRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.infoLinearRecycler).addItemDecoration(LinearDecoration(this).setDivider(dp13))
        infoLinearAdapter = HouseInfoAdapter(this)
        findViewById<RecyclerView>(R.id.infoLinearRecycler).adapter = infoLinearAdapter

        // Two columns, so the six loan entries from bindData form three rows.
        findViewById<RecyclerView>(R.id.infoGridRecycler).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.infoGridRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.infoGridRecycler).addItemDecoration(GridDecoration(this).setDivider(dp13, dp13))
        infoGridAdapter = HouseInfoAdapter(this)
        findViewById<RecyclerView>(R.id.infoGridRecycler).adapter = infoGridAdapter

        findViewById<ImageView>(R.id.btnCalculator).setOnClickListener {
            openUI(EstateCalculatorUI::class.java)
        }

        findViewById<TextView>(R.id.btnAttention).setOnClickListener {
            collect()
        }

        findViewById<TextView>(R.id.btnShare).setOnClickListener {
            share()
        }

        // Called last because the response callback runs bindData, which needs the banner and both
        // adapters set up above.
        loadInfo()
    }

    override fun onStart() {
        super.onStart()
        // The banner is assigned in onCreate, which runs before onStart, so the lateinit is
        // already set here.
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    private fun share() {
        if (shareDialog == null) {
            shareDialog = ShareDialog(this) {
                // it is the platform picked in the dialog. The share is silently skipped if
                // details have not loaded or there is no share URL.
                if (!::data.isInitialized || data.shareUrl.isNullOrEmpty()) return@ShareDialog
                val web = UMWeb(data.shareUrl)
                web.setThumb(UMImage(this, R.mipmap.logo))
                web.title = getString(R.string.app_name)
                web.description = " 上家家乐，过星级户主生活"
                ShareAction(this).setPlatform(it).withMedia(web).setCallback(null).share()
            }
        }
        shareDialog!!.show()
    }

    private fun bindData() {
        // Each banner URL becomes a page, and the count text below uses the same list's size.
        banner.setPages(bannerAdapter, data.getBanner())
        findViewById<TextView>(R.id.tvBannerCount).text = "共${data.getBanner().size}张"
        // For example, roomCount 3, hallCount 2, toiletCount 1 and houseArea 89 give "3室2厅1卫
        // 89㎡".
        findViewById<TextView>(R.id.tvName).text = "${data.roomCount}室${data.hallCount}厅${data.toiletCount}卫  ${data.houseArea}㎡"
        findViewById<TextView>(R.id.tvPrice).text = data.minTotalPrice

        //基本信息
        infoLinearAdapter.resetNotify(mutableListOf(
                KeyValue("装修：", data.decorateText),
                KeyValue("朝向：", data.faceToText),
                KeyValue("所属楼盘：", data.newBuildingName)
        ))

        // Keys end with a full-width space instead of a colon to separate label and value in the
        // grid.
        infoGridAdapter.resetNotify(mutableListOf(
                KeyValue("首付金额　", data.downPay),
                KeyValue("首付比例　", data.downPayRate),
                KeyValue("贷款年限　", data.loanYear),
                KeyValue("贷款利率　", data.loanYearRate),
                KeyValue("贷款总额　", data.loadAmount),
                KeyValue("每月还款　", data.monthNeedAmount)
        ))

        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"

        // Set here instead of in onCreate because it reads data. Each bindData call replaces the
        // listener.
        findViewById<TextView>(R.id.btnPhone).setOnClickListener {
            // A null tel is shown as an empty message, and the dialer then opens with an empty
            // number.
            MessageDialog(this).setMessage(data.tel ?: "").setConfirmClick(View.OnClickListener {
                //利用Intent打开拨号界面
                val intent = Intent(Intent.ACTION_DIAL)
                //跳转到拨号界面，同时传递电话号码
                intent.data = Uri.parse("tel:" + (data.tel ?: ""))
                // ACTION_DIAL only opens the dialer with the number filled in, and the user places
                // the call.
                startActivity(intent)
            }).show()
        }
    }

    private fun loadInfo() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", houseId)
        // The callback gets a success flag and the raw response. That response is parsed into
        // HouseDetailsModelBean before anything is bound.
        dialogJsonHttp(true, HttpConfig.houseModelInfo(params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, HouseDetailsModelBean::class.java)
            // All four checks must pass. Otherwise showError gets the raw result and the bean,
            // which may be null.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // Stored before the content is shown and bindData runs, since bindData reads this
                // field.
                data = bean.data!!
                findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                bindData()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun collect() {
        // Ignores taps made before the details have loaded.
        if (!::data.isInitialized) return
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("type", 5)

        // Passes the wanted new state, !isFav, so HttpConfig.collect picks the request for adding
        // or removing the follow.
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // Local state flips only after the server confirms. For example, favCount 7 while
                // not followed becomes followed with 8.
                data.isFav = !data.isFav
                if (data.isFav) data.favCount = data.favCount + 1 else data.favCount = data.favCount - 1
                findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
                findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
            } else {
                showError(result, bean)
            }
        })
    }

    companion object {
        /**
         * Stores houseId under "ID", the same key onCreate reads.
         */
        fun start(context: Context, houseId: String?) {
            val intent = Intent(context, HouseModelDetailsUI::class.java)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }
}
