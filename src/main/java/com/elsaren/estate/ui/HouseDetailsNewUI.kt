/*
 * Shows the details screen for one new-housing listing, opened through start() with an id that
 * loadDetails sends to the server. onCreate wires the views and click handlers but keeps
 * contentView hidden. loadDetails then starts a strict chain in which each success callback starts
 * the next request: details, articles, house models, advisers, evaluations, issues and building
 * info. A failure in the first six steps closes the loading dialog, shows the error and stops the
 * chain. The data field filled by loadDetails is read by nearly every handler, bindData builds the
 * house summary that the adviser chat paths send, and the map view, video view and banner follow
 * the activity lifecycle through the overridden callbacks.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.MapFactory
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.base.library.setMultipleClick
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.expansion.setColorText
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.ImHouseBean
import com.fensator.app.bean.StringListBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.adapter.AdviserAdapter
import com.elsaren.estate.adapter.ArticleHouseAdapter
import com.elsaren.estate.adapter.EvaluateAdapter
import com.elsaren.estate.adapter.HouseBannerXiuAdapter
import com.elsaren.estate.adapter.HouseIssueAdapter
import com.elsaren.estate.adapter.HouseModelAdapter
import com.elsaren.estate.adapter.HouseTagAdapter
import com.elsaren.estate.adapter.RvTagAdapter
import com.elsaren.estate.bean.AdviserBean
import com.elsaren.estate.bean.ArticleBean
import com.elsaren.estate.bean.EvaluateBean
import com.elsaren.estate.bean.HouseDetailsNewBean
import com.elsaren.estate.bean.HouseModelBean
import com.elsaren.estate.bean.IssueListBean
import com.elsaren.estate.bean.LouDongInfoBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.utils.PortraitWhenFullScreenController

class HouseDetailsNewUI : JiaJiaLeShadeActionBarUI() {
    companion object {
        /**
         * Puts houseId under the "ID" extra even when it is null; onCreate reads that extra and
         * passes it straight to loadDetails, so a null id reaches the request parameters.
         */
        fun start(context: Context, houseId: String?) {
            val intent = Intent(context, HouseDetailsNewUI::class.java)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only when loadDetails succeeds. Other than collect() and share(), every click handler
     * and loader that reads it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var data: HouseDetailsNewBean.NewHouseDetails
    /**
     * Created on the first share() call and reused afterwards; its callback reads data when a
     * platform is picked, so later picks use whatever data holds at that moment.
     */
    private var shareDialog: ShareDialog? = null
    private var mController: PortraitWhenFullScreenController? = null
    private lateinit var banner: ConvenientBanner<KeyValue>
    private lateinit var bannerAdapter: HouseBannerXiuAdapter
    private lateinit var tagAdapter: HouseTagAdapter
    private lateinit var rvTagAdapter: RvTagAdapter
    private lateinit var articleAdapter: ArticleHouseAdapter
    private lateinit var houseModelAdapter: HouseModelAdapter
    lateinit var adviserAdapter: AdviserAdapter
    private lateinit var evaluateAdapter: EvaluateAdapter
    private lateinit var issueAdapter: HouseIssueAdapter
    private var mVideoView: VideoView<AbstractPlayer>? = null
    /**
     * Built only by bindData from data; the appoint button, the adviser list header and the
     * ImListener below all read it, so they depend on loadDetails having succeeded.
     */
    private lateinit var house: ImHouseBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_details_new)
        setTitle("新房详情")
        // Records a Umeng analytics event each time the screen is created.
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "001")
        findViewById<ConstraintLayout>(R.id.bottomLayout).setShadow()
        // Stays hidden until loadIssue succeeds, so the sections are not shown while the request
        // chain is still filling them.
        findViewById<View>(R.id.contentView).visibility = View.GONE
        // Hands scroll() the vertical change for each scroll event: going from 300 to 340 gives
        // 40, and scrolling back from 340 to 300 gives -40.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            scroll(scrollY - oldScrollY)
        }
        banner = findViewById(R.id.banner)
        banner.setPageIndicator(intArrayOf(R.drawable.icon_banner_check_circle, R.drawable.icon_banner_checked_circle))
        banner.setPointViewVisible(true)
        // Dispatches a banner tap on the page's key: "VIDEO" opens the video player (with an empty
        // string when data.video is null), "VR" opens the VR web page, and every other key opens
        // the gallery of data.pictureList.
        bannerAdapter = HouseBannerXiuAdapter(this) {
            when (it.key) {
                "VIDEO" -> EstateVideoUi.startUI(this@HouseDetailsNewUI, data.video ?: "")
                "VR" -> WebVrUI.start(this@HouseDetailsNewUI, "VR", data.vr)
                else -> HouseGalleryUI.start(this@HouseDetailsNewUI, data.pictureList)
            }
        }
        // The same 8dp gap is used horizontally and vertically between the flow-laid tag chips.
        val spaceSize = DisplayUtil.dp2px(8f)
        findViewById<RecyclerView>(R.id.tagRecycler).layoutManager = FlexboxLayoutManager(this) //Flow布局
        // Nested scrolling is turned off on each list here so the outer NestedScrollView does all
        // the scrolling.
        findViewById<RecyclerView>(R.id.tagRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.tagRecycler).addItemDecoration(GridDecoration(this).setDivider(spaceSize, spaceSize))
        tagAdapter = HouseTagAdapter(this)
        findViewById<RecyclerView>(R.id.tagRecycler).adapter = tagAdapter
        val spaceRvSize = DisplayUtil.dp2px(12f)
        findViewById<RecyclerView>(R.id.rvTag).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvTag).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvTag).addItemDecoration(LinearDecoration(this).setDivider(spaceRvSize))
        // A tap on tag i jumps the banner to page i, the reverse of the onPageSelected mapping in
        // bindData, so the two only agree when tag order follows page order.
        rvTagAdapter = RvTagAdapter(this) {
            banner.setCurrentItem(it, true)
        }
        findViewById<RecyclerView>(R.id.rvTag).adapter = rvTagAdapter
        // Local helper for the four vertical lists: a linear layout, no nested scrolling, and a
        // divider. It returns the adapter it was given, so each typed field holds the same
        // instance the RecyclerView displays.
        fun <T : BaseRecyclerAdapter<*>?> RecyclerView.setupRecycler(adapter: T): T {
            layoutManager = LinearLayoutManager(this@HouseDetailsNewUI)
            isNestedScrollingEnabled = false
            // Dividers are 0.5dp lines in R.color.divider with footerLine enabled.
            addItemDecoration(LinearDecoration(this@HouseDetailsNewUI).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true))
            this.adapter = adapter
            return adapter
        }
        articleAdapter = findViewById<RecyclerView>(R.id.newsRecycler).setupRecycler(ArticleHouseAdapter(this))
        houseModelAdapter = findViewById<RecyclerView>(R.id.houseModelRecycler).setupRecycler(HouseModelAdapter(this))
        adviserAdapter = findViewById<RecyclerView>(R.id.adviserRecycler).setupRecycler(AdviserAdapter(this))
        evaluateAdapter = findViewById<RecyclerView>(R.id.evaluateRecycler).setupRecycler(EvaluateAdapter(this))
        issueAdapter = findViewById<RecyclerView>(R.id.issueRecycler).setupRecycler(HouseIssueAdapter(this, HouseType.New))

        // Makes the map preview static by hiding the zoom and scale controls and turning off all
        // gestures. Because of this, a tap on the map or on btnMap opens EstateMapNearbyUI at the
        // listing's coordinates instead of panning.
        fun initMap() {
            findViewById<TextView>(R.id.btnMap).setOnClickListener {
                EstateMapNearbyUI.start(this, LatLng(data.lat, data.lng))
            }
            findViewById<MapView>(R.id.mapView).showZoomControls(false)
            findViewById<MapView>(R.id.mapView).showScaleControl(false)
            findViewById<MapView>(R.id.mapView).map.uiSettings.setAllGesturesEnabled(false)
            findViewById<MapView>(R.id.mapView).map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
                override fun onMapClick(point: LatLng) {
                    EstateMapNearbyUI.start(this@HouseDetailsNewUI, LatLng(data.lat, data.lng))
                }
                // Returns false for POI taps, so this listener opens nothing for them.
                override fun onMapPoiClick(poi: MapPoi): Boolean {
                    return false
                }
            })
        }
        initMap()
        findViewById<TextView>(R.id.btnBuildingInfo).setOnClickListener { BuildingInfoUI.start(this, HouseType.New, data.id) }
        findViewById<TextView>(R.id.tvHeaderNews).setOnClickListener { HouseArticleListUI.start(this, HouseType.New, data.id) }
        findViewById<TextView>(R.id.tvHeaderAdviser).setOnClickListener { HouseAdviserListUI.start(this, HouseType.New, data.id, house) }
        findViewById<TextView>(R.id.btnAllModel).setOnClickListener { HouseModelListAllUI.start(this, data.id) }
        findViewById<LinearLayout>(R.id.btnEvaluateList).setOnClickListener { EvaluateListUI.start(this, HouseType.New, data.id) }
        findViewById<TextView>(R.id.btnToRemark).setMultipleClick {
            // Passes 1 as the last argument; onActivityResult reloads evaluations when a result
            // arrives with requestCode 1 and RESULT_OK.
            EvaluatePostUI.start(this, HouseType.New, data.id, 1)
        }
        findViewById<TextView>(R.id.tvHeaderIssue).setMultipleClick {
            IssueHouseListUI.start(this, HouseType.New, data.name, data.id)
        }
        findViewById<TextView>(R.id.btnPostIssue).setMultipleClick { IssueHousePost.start(this, HouseType.New, data.name, data.id) }
        findViewById<TextView>(R.id.btnDetails).setMultipleClick {
            LouDongDetailsUI.start(this, data.id)
        }
        findViewById<TextView>(R.id.btnAttention).setOnClickListener { collect() }
        findViewById<TextView>(R.id.btnShare).setOnClickListener { share() }
        findViewById<TextView>(R.id.btnAppoint).setOnClickListener {
            // Only the first adviser is contacted. With no advisers the tap does nothing, and an
            // adviser without an imId gets a toast asking the user to phone. Otherwise a
            // one-to-one NIM chat opens with the house summary under the "menuType" extra.
            adviserAdapter.getFirstAdviser()?.let {
                if (it.imId.isNullOrEmpty()){
                    showToast("您的联系人未在线，请电话联系")
                }else{
                    val extra = HashMap<String, Any>()
                    extra["menuType"] = house // 设置自定义扩展字段
                    NimUIKit.startChatUI(this, SessionTypeEnum.P2P, it.imId ?: "", extra)
                }
            }
        }
        // Lets adviser rows fetch the house summary when they need it, so the value is read at tap
        // time rather than when the adapter is set up.
        adviserAdapter.setImListener(object : AdviserAdapter.ImListener {
            override fun getHouse(): ImHouseBean {
                return house
            }
        })
        findViewById<TextView>(R.id.btnAdvisoryPhone).setOnClickListener(FirstAdviserCallListener(this))
        // Starts the load chain; every other section is filled in from its callbacks.
        loadDetails(intent.getStringExtra("ID"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only the evaluation list, because loadEvaluate(true) skips loadIssue and the
        // rest of the chain does not run again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadEvaluate(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // MapView needs the activity's resume, pause and destroy calls to manage its rendering;
        // these three overrides forward them, along with the video view's.
        findViewById<MapView>(R.id.mapView).onResume()
        mVideoView?.resume()
    }

    override fun onStart() {
        super.onStart()
        // Banner auto-paging runs only between onStart and onStop.
        banner.startTurning()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
        mVideoView?.pause()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
        mVideoView?.release()
    }

    private fun share() {
        // Taps before the details have loaded are ignored, since the dialog callback needs data.
        if (!::data.isInitialized) return
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, true) {
                // Poster generation runs before the shareUrl check, so it works even when the
                // listing has no share URL.
                if (it == SHARE_MEDIA.MORE) {
                    // 生成海报
                    loadSharePictures()
                    return@ShareDialog
                }
                // For every other platform, an empty or null shareUrl ends the share without any
                // message.
                if (data.shareUrl.isNullOrEmpty()) {
                    return@ShareDialog
                }
                when (it) {
                    // WeChat gets a mini program card. shareUrl2 serves as both the card's URL and
                    // its page path, the thumbnail falls back to R.mipmap.logo when shareIcon is
                    // empty, and the title falls back to the app name.
                    SHARE_MEDIA.WEIXIN -> {
                        val uMin = UMMin(data.shareUrl2 ?: "")
                        if (data.shareIcon.isNullOrEmpty()) {
                            uMin.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            uMin.setThumb(UMImage(this, data.shareIcon))
                        }
                        uMin.title = data.shareTitle ?: getString(R.string.app_name) // 标题
                        uMin.setDescription(data.shareDesc ?: "") // 描述
                        uMin.setPath(data.shareUrl2 ?: "")
                        //小程序原始id,在微信平台查询
                        uMin.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
                        // 分享
                        ShareAction(this)
                            .withMedia(uMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                            .setCallback(null) //回调监听器
                            .share()
                    }
                    else -> {
                        // Every other platform gets a plain web link built from shareUrl, with the
                        // same icon fallback but with title and description passed through as they
                        // are, even when null.
                        val web = UMWeb(data.shareUrl)
                        if (data.shareIcon.isNullOrEmpty()) {
                            web.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            web.setThumb(UMImage(this, data.shareIcon))
                        }
                        web.title = data.shareTitle
                        web.description = data.shareDesc
                        ShareAction(this).setPlatform(it).withMedia(web).setCallback(null).share()
                    }
                }
            }
        }
        // Shows the cached dialog, so the callback built on the first call handles every later
        // share.
        shareDialog!!.show()
    }

    /**
     * Fills the static parts of the screen from data and builds house; it runs once per successful
     * loadDetails, before loadArticles.
     */
    private fun bindData() {
        // Builds the quick-jump tags above the banner: VR first, then video, then an optional
        // pictures tag. The onPageSelected listener below also captures this list.
        val list = arrayListOf<KeyValue>()
        if (!data.vr.isNullOrEmpty()) list.add(KeyValue("VR", data.vr))
        if (!data.video.isNullOrEmpty()) list.add(KeyValue("视频", data.video))
        // The tag row shows whenever VR or video exists, even if the list then holds only that one
        // entry.
        findViewById<RecyclerView>(R.id.rvTag).visibility = if (data.vr.isNullOrEmpty() && data.video.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The pictures tag needs more banner pages than the VR and video entries: more than 1 page
        // with neither or one of them, and more than 2 with both. For example, VR plus video with
        // 3 pages gives [VR, 视频, 图片], while both with exactly 2 pages gives no pictures tag.
        if (
            (data.vr.isNullOrEmpty() && data.getBanner().size > 1) ||
            (data.video.isNullOrEmpty() && data.getBanner().size > 1) ||
            (!data.video.isNullOrEmpty() && !data.vr.isNullOrEmpty() && data.getBanner().size > 2)
        ) {
            list.add(KeyValue("图片", ""))
        }
        rvTagAdapter.resetNotify(list)

        // Centers the map on the listing at zoom 18, then adds one marker whose icon is rendered
        // from the bubble layout showing the name and address.
        val center = LatLng(data.lat, data.lng)
        val builder = MapStatus.Builder().target(center).zoom(18f)
        findViewById<MapView>(R.id.mapView).map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        // 定义Maker坐标点
        val marker = LayoutInflater.from(this).inflate(R.layout.layout_map_bubble, null)
        marker.findViewById<TextView>(R.id.tvName).text = data.name
        marker.findViewById<TextView>(R.id.tvAddress).text = data.address
        val mIcon = BitmapDescriptorFactory.fromView(marker)
        // anchor(0.5f, 0.8f) pins the coordinate to the horizontal middle of the bubble bitmap,
        // 80% of the way down.
        val option = MarkerOptions()
                .anchor(0.5f, 0.8f)
                .position(center)
                .icon(mIcon)
                .animateType(MarkerOptions.MarkerAnimateType.none)
        // Each call adds another overlay; nothing here clears earlier markers.
        findViewById<MapView>(R.id.mapView).map.addOverlay(option)

        banner.setPages(bannerAdapter, data.getBanner())
        // The counter starts from banner.currentItem, e.g. 1/5 for five pages; an empty banner
        // shows 0/0.
        if (data.getBanner().isNotEmpty()) {
            findViewById<TextView>(R.id.tvBannerCount).text = "${banner.currentItem + 1}/${data.getBanner().size}"
        } else {
            findViewById<TextView>(R.id.tvBannerCount).text = "0/${data.getBanner().size}"
        }
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onPageSelected(position: Int) {
                // Each page with a matching tag maps to the tag at the same index. Every later page
                // highlights the last tag.
                if (position < list.size) {
                    rvTagAdapter.setPositon(position)
                } else if (list.isNotEmpty()) {
                    rvTagAdapter.setPositon(list.size - 1)
                }
                // Uses the same 1-based numbering, so page index 4 of 5 reads 5/5.
                findViewById<TextView>(R.id.tvBannerCount).text = "${position + 1}/${data.getBanner().size}"
            }
        })

        findViewById<TextView>(R.id.tvName).text = data.name
        findViewById<TextView>(R.id.tvState).text = data.saleStatusText
        findViewById<TextView>(R.id.tvPrice).text = data.unitPrice ?: "-"
        tagAdapter.resetNotify(data.tagList)
        // Each label is passed with its value, and an empty string replaces any null value.
        findViewById<TextView>(R.id.tvType).setColorText("物业类型:　", data.useTypeText ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvOpen).setColorText("开盘时间:　", data.newOpenInfo ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvSubmitTime).setColorText("交房时间:　", data.returnHouseTime ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvAddress).setColorText("地　　址:　", data.address ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvRaffic).setColorText("轨　　交:　", data.routeInfo ?: "", R.color.c_252525)

        // The attention button's selected state and count come from the server here; collect()
        // later updates them locally.
        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"

        // Tapping the address line opens the navigation app chooser below.
        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            showGpsMenuDialog()
        }
        // house is assigned only here, so the chat paths that read it need a successful load.
        // cover is data.logo formatted into a fixed URL prefix, and houseType is the fixed string
        // "1".
        house = ImHouseBean().apply {
            houseId = data.id
            cover = String.format("https://media-bucket.example/%s", data.logo)
            title = data.name
            address = data.address
            price = data.unitPrice
            houseType = "1"
        }
    }

    /**
     * Lists the navigation apps found by MapFactory.getMapApks and starts the chosen one at the
     * listing; an empty list only shows a toast.
     */
    private fun showGpsMenuDialog() {
        val apks = MapFactory.getMapApks(this)
        if (apks.isEmpty()) {
            showToast("没有可导航软件")
        } else {
            val dialog = MenuDialog(this)
            dialog.setMenus(apks) {
                val details = data
                when (it) {
                    // Coordinates are passed as "lng,lat", longitude first: lng 120.1 and lat 30.2
                    // give "120.1,30.2".
                    MapFactory.MapApk.BaiDu.title -> MapFactory.startBaiDuGps(this, details.address, "${details.lng},${details.lat}")
                    MapFactory.MapApk.GaoDe.title -> MapFactory.startGaoDeGps(this, details.address, "${details.lng},${details.lat}")
                    MapFactory.MapApk.Tencent.title -> MapFactory.startTencentGps(this, details.address, "${details.lng},${details.lat}")
                }
                // The dialog closes after any pick, including a title that matches none of the
                // three branches.
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * On failure, data stays unassigned and contentView stays hidden; on success, data is stored,
     * bound and followed by loadArticles.
     */
    private fun loadDetails(houseId: String?) {
        val param = HttpConfig.createJsonParams()
        param.addProperty("id", houseId)
        dialogJsonHttp(true, HttpConfig.newHouseDetails(param), param, { isSuccess, result ->
            val bean: HouseDetailsNewBean? = JsonUtil.getBean(result, HouseDetailsNewBean::class.java)
            // Success needs all four checks: transport success, a parsed bean, bean.httpCheck()
            // and non-null data. Each chained loader below uses the same pattern.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                this.data = bean.data!!
                bindData()
                loadArticles()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Requests a single article (pageSize 1) to show the newest item and the total count in the
     * header.
     */
    private fun loadArticles() {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("page", 1)
            addProperty("pageSize", 1)
        }
        dialogJsonHttp(true, HttpConfig.houseArticleList(HouseType.New, param), param, { isSuccess, result ->
            val bean: ArticleBean? = JsonUtil.getBean(result, ArticleBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderNews).text = "最新动态(${bean.data!!.totalCount})"
                articleAdapter.resetNotify(bean.data!!.items)
                loadHouseModel()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Fetches the first three house models for the preview list; btnAllModel opens the full list.
     */
    private fun loadHouseModel() {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("page", 1)
            addProperty("pageSize", 3)
        }
        dialogJsonHttp(true, HttpConfig.newHouseModel(param), param, { isSuccess, result ->
            val bean: HouseModelBean? = JsonUtil.getBean(result, HouseModelBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                houseModelAdapter.resetNotify(bean.data!!.items)
                loadAdviser()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Fetches the first three advisers; the appoint and phone buttons work from this list through
     * its first entry.
     */
    private fun loadAdviser() {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("page", 1)
            addProperty("pageSize", 3)
        }
        dialogJsonHttp(true, HttpConfig.houseAdviserList(HouseType.New, param), param, { isSuccess, result ->
            val bean: AdviserBean? = JsonUtil.getBean(result, AdviserBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderAdviser).text = "置业顾问(${bean.data!!.totalCount})"
                adviserAdapter.resetNotify(bean.data!!.items)
                loadEvaluate()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * newEvaluate false is the initial chain and continues to loadIssue; true is the refresh from
     * onActivityResult and stops after updating the list. The flag is also forwarded as
     * dialogJsonHttp's last argument, which the chained loaders set to false.
     */
    private fun loadEvaluate(newEvaluate: Boolean = false) {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("page", 1)
            addProperty("pageSize", 3)
        }
        dialogJsonHttp(true, HttpConfig.houseEvaluateList(HouseType.New, param), param, { isSuccess, result ->
            val bean: EvaluateBean? = JsonUtil.getBean(result, EvaluateBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderEvaluate).text = "用户评价(${bean.data!!.totalCount})"
                evaluateAdapter.resetNotify(bean.data!!.items)
                if (!newEvaluate) {
                    loadIssue()
                }
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, newEvaluate)
    }

    /**
     * The last chained step that closes the loading dialog on failure. On success it starts
     * loadLouDongInfo and shows contentView without waiting for that request.
     */
    private fun loadIssue() {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("page", 1)
            addProperty("pageSize", 1)
        }
        dialogJsonHttp(true, HttpConfig.houseIssueList(HouseType.New, param), param, { isSuccess, result ->
            val bean: IssueListBean? = JsonUtil.getBean(result, IssueListBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderIssue).text = "大家都在问(${bean.data!!.totalCount})"
                issueAdapter.resetNotify(bean.data!!.items)
                loadLouDongInfo()
                findViewById<View>(R.id.contentView).visibility = View.VISIBLE
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Sizes the building image to the server's picture aspect and hides the buildings section when
     * there are no rows. Unlike the chained loaders, it passes no final flag to dialogJsonHttp and
     * on failure only shows the error.
     */
    private fun loadLouDongInfo() {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
        }
        dialogJsonHttp(true, HttpConfig.newHouseLouDongInfo(param), param, { isSuccess, result ->
            val bean: LouDongInfoBean? = JsonUtil.getBean(result, LouDongInfoBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                val details = bean.data!!
                // A server size of 800 by 600 gives the ratio "800:600"; a zero or negative side
                // keeps the layout's own ratio.
                if (details.width > 0 && details.height > 0) {
                    findViewById<ImageView>(R.id.ivLouDong).apply {
                        (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "${details.width}:${details.height}"
                    }
                }
                BaseGlideApp.load(this, details.picture, findViewById<ImageView>(R.id.ivLouDong))
                findViewById<View>(R.id.llBuildings).visibility = if (details.rows!!.size == 0) View.GONE else View.VISIBLE
                // contentView is already visible from loadIssue, so setting it again changes
                // nothing.
                findViewById<View>(R.id.contentView).visibility = View.VISIBLE
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Fetches poster images with type 20 for the share dialog's MORE option; an empty list shows a
     * toast, and otherwise the application's poster dialog displays them.
     */
    private fun loadSharePictures() {
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("type", 20)
        }
        dialogJsonHttp(true, HttpConfig.loadSharePicture(param), param, { isSuccess, result ->
            val bean: StringListBean? = JsonUtil.getBean(result, StringListBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                if (bean.data.isNullOrEmpty()) {
                    showToast("没有可分享的图片")
                } else {
                    (application as JiaJiaLeApplication).showPosterDialog(this, bean.data)
                }
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Toggles the follow state: the request asks for the opposite of data.isFav, and only a
     * successful response flips isFav and favCount locally. For example, not followed with count
     * 10 becomes followed with 11, and a failure leaves both unchanged.
     */
    private fun collect() {
        if (!::data.isInitialized) return
        val param = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("type", 1)
        }
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, param), param, { isSuccess, result ->
            val bean: BaseBean? = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                data.isFav = !data.isFav
                data.favCount = if (data.isFav) data.favCount + 1 else data.favCount - 1
                findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
                findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
            } else {
                showError(result, bean)
            }
        })
    }
}
