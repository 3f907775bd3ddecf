/*
 * Shows the details of one new-house listing, opened by the id passed in the "ID" extra. onCreate
 * sets up the views, adapters and click handlers, then calls loadDetails. Each loader's success
 * callback starts the next request in a fixed order: details, articles, models, advisers,
 * evaluations, issues, then building info. The lateinit `data` and `house` are set only after
 * details load, and every later loader reads `data.id`. A failure at any step closes the loading
 * dialog, shows the error and stops the rest of the chain. The map and video views get their
 * lifecycle passed on from the activity callbacks.
 */
package com.elsaren.estate.ui

import android.app.Activity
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
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.expansion.setColorText
import com.base.library.setMultipleClick
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.showToast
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
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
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

class OutSideHouseDetailsUI : JiaJiaLeShadeActionBarUI() {
    companion object {
        /**
         * Puts the id under "ID", the same key onCreate reads back; a null id is passed to the
         * details request unchanged.
         */
        fun start(context: Context, houseId: String?) {
            val intent = Intent(context, OutSideHouseDetailsUI::class.java)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }

    /**
     * Pages are KeyValue items; the bannerAdapter click handler sends the keys "VIDEO" and "VR" to
     * their own screens, and any other key opens the gallery.
     */
    private lateinit var banner: ConvenientBanner<KeyValue>
    private lateinit var bannerAdapter: HouseBannerXiuAdapter
    /**
     * The lifecycle callbacks reach these only through `?.`, so they may stay null without
     * affecting resume, pause or destroy.
     */
    private var mVideoView: VideoView<AbstractPlayer>? = null
    private var mController: PortraitWhenFullScreenController? = null
    private lateinit var tagAdapter: HouseTagAdapter
    private lateinit var rvTagAdapter: RvTagAdapter
    private lateinit var articleAdapter: ArticleHouseAdapter
    private lateinit var houseModelAdapter: HouseModelAdapter
    /**
     * The appoint button uses its firstAdviser, and its imListener hands it the house built in
     * bindData.
     */
    lateinit var adviserAdapter: AdviserAdapter
    private lateinit var evaluateAdapter: EvaluateAdapter
    private lateinit var issueAdapter: HouseIssueAdapter
    /**
     * Assigned only in the loadDetails success callback; bindData and every later loader read it,
     * so they must run after that point.
     */
    private lateinit var data: HouseDetailsNewBean.NewHouseDetails
    /**
     * Rebuilt at the end of bindData; used by the appoint chat, the adviser list screen and the
     * adviser adapter's imListener.
     */
    private lateinit var house: ImHouseBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_details_new)
        setTitle("房源详情")
        findViewById<ConstraintLayout>(R.id.bottomLayout).setShadow()
        // Stays hidden until loadIssue or loadLouDongInfo succeeds, so the page is not shown while
        // the request chain is still filling it.
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.scrollView)
                .setOnScrollChangeListener { _, _, scrollY, _, oldScrollY -> scroll(scrollY - oldScrollY) }
        banner = findViewById(R.id.banner)
        banner.setPageIndicator(intArrayOf(R.drawable.icon_banner_check_circle, R.drawable.icon_banner_checked_circle))
        banner.setPointViewVisible(true)
        // The handler reads `data` when a page is tapped; pages exist only after bindData has
        // called setPages with data.getBanner().
        bannerAdapter = HouseBannerXiuAdapter(this) {
            when (it.key) {
                "VIDEO" -> EstateVideoUi.startUI(this, data.video ?: "")
                "VR" -> WebVrUI.start(this, "VR", data.vr)
                else -> HouseGalleryUI.start(this, data.pictureList)
            }
        }

        // The same 8dp gap is used both horizontally and vertically between the flex-wrapped tags.
        val space = DisplayUtil.dp2px(8F)
        val tagRecycler = findViewById<RecyclerView>(R.id.tagRecycler)
        tagRecycler.layoutManager = FlexboxLayoutManager(this)
        tagRecycler.isNestedScrollingEnabled = false
        tagRecycler.addItemDecoration(GridDecoration(this).setDivider(space, space))
        tagAdapter = HouseTagAdapter(this)
        tagRecycler.adapter = tagAdapter

        val space12 = DisplayUtil.dp2px(12F)
        val rvTag = findViewById<RecyclerView>(R.id.rvTag)
        rvTag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvTag.isNestedScrollingEnabled = false
        rvTag.addItemDecoration(LinearDecoration(this).setDivider(space12))
        // Tapping tag i moves the banner to page index i with animation; onPageSelected below
        // drives the reverse direction.
        rvTagAdapter = RvTagAdapter(this) { banner.setCurrentItem(it, true) }
        rvTag.adapter = rvTagAdapter

        // Gives each list the same vertical layout, turns off nested scrolling so the outer
        // NestedScrollView does the scrolling, and adds a 0.5dp divider with a footer line. It
        // returns the adapter so the field can be assigned in one expression.
        fun <T : BaseRecyclerAdapter<*>> RecyclerView.setup(adapter: T): T {
            layoutManager = LinearLayoutManager(this@OutSideHouseDetailsUI)
            isNestedScrollingEnabled = false
            addItemDecoration(LinearDecoration(this@OutSideHouseDetailsUI).setDivider(DisplayUtil.dp2px(0.5f))
                    .setColor(R.color.divider).footerLine(true))
            this.adapter = adapter
            return adapter
        }
        articleAdapter = findViewById<RecyclerView>(R.id.newsRecycler).setup(ArticleHouseAdapter(this))
        houseModelAdapter = findViewById<RecyclerView>(R.id.houseModelRecycler).setup(HouseModelAdapter(this))
        adviserAdapter = findViewById<RecyclerView>(R.id.adviserRecycler).setup(AdviserAdapter(this))
        evaluateAdapter = findViewById<RecyclerView>(R.id.evaluateRecycler).setup(EvaluateAdapter(this))
        issueAdapter = findViewById<RecyclerView>(R.id.issueRecycler).setup(HouseIssueAdapter(this, HouseType.New))

        // Coordinates come from `data` when the button is tapped, not when the listener is
        // attached.
        findViewById<TextView>(R.id.btnMap).setOnClickListener { EstateMapNearbyUI.start(this, LatLng(data.lat, data.lng)) }
        findViewById<MapView>(R.id.mapView).showZoomControls(false)
        findViewById<MapView>(R.id.mapView).showScaleControl(false)
        // With every gesture off, the map is a static preview, and any tap goes through onMapClick
        // to the nearby-map screen.
        findViewById<MapView>(R.id.mapView).map.uiSettings.setAllGesturesEnabled(false)
        findViewById<MapView>(R.id.mapView).map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                EstateMapNearbyUI.start(this@OutSideHouseDetailsUI, LatLng(data.lat, data.lng))
            }

            // Returning false leaves POI taps unhandled by this listener.
            override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                return false
            }
        })
        findViewById<TextView>(R.id.btnBuildingInfo).setOnClickListener { BuildingInfoUI.start(this, HouseType.New, data.id) }
        findViewById<TextView>(R.id.tvHeaderNews).setOnClickListener { HouseArticleListUI.start(this, HouseType.New, data.id) }
        findViewById<TextView>(R.id.tvHeaderAdviser).setOnClickListener { HouseAdviserListUI.start(this, HouseType.New, data.id, house) }
        findViewById<TextView>(R.id.btnAllModel).setOnClickListener { HouseModelListAllUI.start(this, data.id) }
        findViewById<LinearLayout>(R.id.btnEvaluateList).setOnClickListener { EvaluateListUI.start(this, HouseType.New, data.id) }
        findViewById<TextView>(R.id.btnToRemark).setMultipleClick { EvaluatePostUI.start(this, HouseType.New, data.id, 1) }
        findViewById<TextView>(R.id.tvHeaderIssue).setMultipleClick { IssueHouseListUI.start(this, HouseType.New, data.name, data.id) }
        findViewById<TextView>(R.id.btnPostIssue).setMultipleClick { IssueHousePost.start(this, HouseType.New, data.name, data.id) }
        findViewById<TextView>(R.id.btnDetails).setMultipleClick { LouDongDetailsUI.start(this, data.id) }
        // `data` is lateinit, so attention and share do nothing until the details have loaded.
        findViewById<TextView>(R.id.btnAttention).setOnClickListener { if (::data.isInitialized) collect() }
        findViewById<TextView>(R.id.btnShare).setOnClickListener { if (::data.isInitialized) share() }
        //初始化顾问相关
        findViewById<TextView>(R.id.btnAppoint).setOnClickListener {
            // With no adviser, nothing happens. An adviser without imId gets a toast and leaves
            // the listener. Otherwise a one-to-one chat opens, with the house passed under
            // "menuType" in the extension map.
            adviserAdapter.firstAdviser?.let {
                if (it.imId.isNullOrEmpty()) {
                    showToast("您的联系人未在线，请电话联系")
                    return@setOnClickListener
                }
                val extend = HashMap<String, Any>()
                extend["menuType"] = house
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, it.imId ?: "", extend)
            }
        }
        // getHouse reads `house` on each call, so the adapter always gets the value bindData built
        // most recently.
        adviserAdapter.imListener = object : AdviserAdapter.ImListener {
            override fun getHouse(): ImHouseBean {
                return house
            }
        }
        findViewById<TextView>(R.id.btnAdvisoryPhone).setOnClickListener(OutSideFirstAdviserCallListener(this))
        // Starts the request chain; everything after details depends on this call succeeding.
        loadDetails(intent.getStringExtra("ID"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 with RESULT_OK reloads only the evaluation list; passing true keeps
        // loadEvaluate from going on to issues.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadEvaluate(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The map view needs the activity's resume, pause and destroy passed to it; the three
        // callbacks here do that.
        findViewById<MapView>(R.id.mapView).onResume()
        mVideoView?.resume()
    }

    override fun onStart() {
        super.onStart()
        // The banner turns pages automatically only between onStart and onStop.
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

    private var shareDialog: ShareDialog? = null
    private fun share() {
        // The dialog is created once and reused; its callback reads `data` at each choice, so it
        // always sees the current listing.
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, true) { share_media: SHARE_MEDIA ->
                if (share_media == SHARE_MEDIA.MORE) {
                    // The MORE option loads poster pictures instead of sharing a link.
                    loadSharePictures()
                    return@ShareDialog
                }
                val url = data.shareUrl
                // A null or empty shareUrl ends the choice silently, with nothing shared.
                if (url.isNullOrEmpty()) return@ShareDialog
                val web = UMWeb(url)
                web.setThumb(UMImage(this, R.mipmap.logo))
                web.title = getString(R.string.app_name)
                web.description = " 上家家乐，过星级户主生活"
                // With a null callback, the share result is not reported back here.
                ShareAction(this).setPlatform(share_media).withMedia(web).setCallback(null).share()
            }
        }
        shareDialog!!.show()
    }

    private fun bindData() {
        // Tags are added in the order VR, 视频, 图片, and only for media that exist.
        val tagList = ArrayList<KeyValue>()
        val vr = data.vr
        if (!vr.isNullOrEmpty()) tagList.add(KeyValue("VR", vr))
        val video = data.video
        if (!video.isNullOrEmpty()) tagList.add(KeyValue("视频", video))
        // The strip is hidden when there is neither VR nor video, even if the picture tag below is
        // added.
        findViewById<RecyclerView>(R.id.rvTag).visibility = if (vr.isNullOrEmpty() && video.isNullOrEmpty()) View.GONE else View.VISIBLE
        val picSize = data.getBanner().size
        // Traced cases: no VR and no video with 2 pictures gives true; VR only with 1 picture
        // gives false; VR and video with 2 pictures gives false; VR and video with 3 gives true.
        val needTag = if (vr.isNullOrEmpty() && video.isNullOrEmpty()) picSize > 1
        else if (video.isNullOrEmpty()) picSize > 1 else if (vr.isNullOrEmpty()) picSize > 1 else picSize > 2
        if (needTag) tagList.add(KeyValue("图片", ""))
        rvTagAdapter.resetNotify(tagList)

        val latLng = LatLng(data.lat, data.lng)
        // Centres the map on the listing at zoom 18.
        val mapStatusBuilder = MapStatus.Builder().target(latLng).zoom(18f)
        findViewById<MapView>(R.id.mapView).map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
        // The bubble is inflated with no parent and turned into a bitmap by fromView for the
        // marker icon. An anchor of 0.5, 0.8 puts the map point at the horizontal centre, 80% of
        // the way down the bubble.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_map_bubble, null)
        view.findViewById<TextView>(R.id.tvName).text = data.name
        view.findViewById<TextView>(R.id.tvAddress).text = data.address
        val icon = BitmapDescriptorFactory.fromView(view)
        val option = MarkerOptions()
                .anchor(0.5F, 0.8F)
                .position(latLng)
                .icon(icon)
                .animateType(MarkerOptions.MarkerAnimateType.none)
        findViewById<MapView>(R.id.mapView).map.addOverlay(option)

        bannerAdapter.let { banner.setPages(it, data.getBanner()) }
        // Example: with 4 pages and current item 0 this shows "1/4"; with no pages it shows "0/0".
        if (data.getBanner().isNotEmpty()) findViewById<TextView>(R.id.tvBannerCount).text = "${banner.currentItem + 1}/${data.getBanner().size}"
        else findViewById<TextView>(R.id.tvBannerCount).text = "0/${data.getBanner().size}"
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {}

            override fun onPageSelected(position: Int) {
                // There are at most three tags (VR, 视频, 图片), so pages past the last tag index all
                // highlight the last tag. For example, with three tags page 5 highlights tag 2.
                val last = maxOf(rvTagAdapter.itemCount - 1, 0)
                if (position <= last) rvTagAdapter.setPositon(position)
                else rvTagAdapter.setPositon(last)
                // position starts at zero, so page 0 of 4 shows "1/4".
                findViewById<TextView>(R.id.tvBannerCount).text = "${position + 1}/${data.getBanner().size}"
            }
        })
        findViewById<TextView>(R.id.tvName).text = data.name
        findViewById<TextView>(R.id.tvState).text = data.saleStatusText
        findViewById<TextView>(R.id.tvPrice).text = data.unitPrice ?: "-"
        tagAdapter.resetNotify(data.tagList)
        findViewById<TextView>(R.id.tvType).setColorText("物业类型:　", data.useTypeText ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvOpen).setColorText("开盘时间:　", data.newOpenInfo ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvSubmitTime).setColorText("交房时间:　", data.returnHouseTime ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvAddress).setColorText("地　　址:　", data.address ?: "", R.color.c_252525)
        findViewById<TextView>(R.id.tvRaffic).setColorText("轨　　交:　", data.routeInfo ?: "", R.color.c_252525)
        // The attention state and count come from the server here; collect changes them locally
        // after that.
        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
        findViewById<TextView>(R.id.tvAddress).setOnClickListener { showGpsMenuDialog() }
        // A new bean is made on each bindData call. The cover is formed by putting data.logo into
        // a fixed URL prefix, and houseType is set to "1".
        house = ImHouseBean()
        house.houseId = data.id
        house.cover = String.format("https://cdn.example/%s", data.logo)
        house.title = data.name
        house.address = data.address
        house.price = data.unitPrice
        house.houseType = "1"
    }

    private fun showGpsMenuDialog() {
        // With no navigation app found, only a toast is shown and no dialog opens.
        val mapApks = MapFactory.getMapApks(this)
        if (mapApks.isEmpty()) {
            showToast("没有可导航软件")
            return
        }
        val dialog = MenuDialog(this)
        dialog.setMenus(mapApks) { title: String ->
            val details = data
            when (title) {
                MapFactory.MapApk.BaiDu.title -> MapFactory.startBaiDuGps(this, details.address, "${details.lng},${details.lat}")
                MapFactory.MapApk.GaoDe.title -> MapFactory.startGaoDeGps(this, details.address, "${details.lng},${details.lat}")
                MapFactory.MapApk.Tencent.title -> MapFactory.startTencentGps(this, details.address, "${details.lng},${details.lat}")
            }
            // The dialog closes after any choice, including a title that matches no case.
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 获取详情
     */
    private fun loadDetails(id: String?) {
        // Each loader builds one JSON params object and passes it both to the URL builder and as
        // the request body.
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", id)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.outSideHouseDetails(params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, HouseDetailsNewBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        data = bean.data
                        bindData()
                        loadArticles()
                    } else closeLoadingDialog().also { showError(result, bean) }
                })
    }

    /**
     * 新闻
     */
    private fun loadArticles() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("page", 1)
        // pageSize 1 fetches only the newest article, while the header shows the full totalCount.
        params.addProperty("pageSize", 1)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.houseArticleList(HouseType.New, params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, ArticleBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        findViewById<TextView>(R.id.tvHeaderNews).text = "最新动态(${bean.data.totalCount})"
                        articleAdapter.resetNotify(bean.data.items)
                        loadHouseModel()
                    } else closeLoadingDialog().also { showError(result, bean) }
                })
    }

    /**
     * 模型
     */
    private fun loadHouseModel() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("page", 1)
        // Fetches three models as a preview; btnAllModel opens the full list.
        params.addProperty("pageSize", 3)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.newHouseModel(params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, HouseModelBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        houseModelAdapter.resetNotify(bean.data.items)
                        loadAdviser()
                    } else closeLoadingDialog().also { showError(result, bean) }
                })
    }

    /**
     * 置业顾问
     */
    private fun loadAdviser() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("page", 1)
        params.addProperty("pageSize", 3)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.houseAdviserList(HouseType.New, params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, AdviserBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        findViewById<TextView>(R.id.tvHeaderAdviser).text = "置业顾问(${bean.data.totalCount})"
                        adviserAdapter.resetNotify(bean.data.items)
                        // Passing false lets the evaluation step go on to loadIssue.
                        loadEvaluate(false)
                    } else closeLoadingDialog().also { showError(result, bean) }
                })
    }

    /**
     * 用户评价
     */
    private fun loadEvaluate(isEvaluate: Boolean = false) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("page", 1)
        params.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.houseEvaluateList(HouseType.New, params), params,
                { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, EvaluateBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        findViewById<TextView>(R.id.tvHeaderEvaluate).text = "用户评价(${bean.data.totalCount})"
                        evaluateAdapter.resetNotify(bean.data.items)
                        // Only the first load continues the chain; a reload after posting an
                        // evaluation stops here.
                        if (!isEvaluate) {
                            loadIssue()
                        }
                    } else closeLoadingDialog().also { showError(result, bean) }
                }, isEvaluate)
    }

    /**
     * 用户问答
     */
    private fun loadIssue() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("page", 1)
        params.addProperty("pageSize", 1)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.houseIssueList(HouseType.New, params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, IssueListBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        findViewById<TextView>(R.id.tvHeaderIssue).text = "大家都在问(${bean.data.totalCount})"
                        issueAdapter.resetNotify(bean.data.items)
                        loadLouDongInfo()
                        // The content is shown once issues load, before building info returns, so
                        // a failure in that last request still leaves the page visible.
                        findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                    } else closeLoadingDialog().also { showError(result, bean) }
                })
    }

    /**
     * 楼栋信息
     */
    private fun loadLouDongInfo() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.newHouseLouDongInfo(params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, LouDongInfoBean::class.java)
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        val info = bean.data
                        val view = findViewById<ImageView>(R.id.ivLouDong)
                        // The ratio is set only when both sizes are positive; for example, 750 by
                        // 500 gives "750:500". Otherwise the layout's existing ratio stays.
                        if (info.width > 0 && info.height > 0) {
                            val param = view.layoutParams as ConstraintLayout.LayoutParams
                            param.dimensionRatio = "${info.width}:${info.height}"
                        }
                        BaseGlideApp.load(this, info.picture, view)
                        // The buildings section is hidden when the info has no rows.
                        findViewById<LinearLayout>(R.id.llBuildings).visibility = if (info.rows!!.isEmpty()) View.GONE else View.VISIBLE
                        findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                    } else showError(result, bean)
                })
    }

    private fun loadSharePictures() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("type", 20)
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.loadSharePicture(params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, StringListBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        // An empty or null picture list gives a toast; otherwise the application
                        // shows the poster dialog with the URLs.
                        if (bean.data.isNullOrEmpty()) showToast("没有可分享的图片") else (application as JiaJiaLeApplication).showPosterDialog(this, bean.data)
                    } else showError(result, bean)
                })
    }

    private fun collect() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("type", 1)
        // The request asks for the opposite of the current state: if isFav is true, it asks to
        // remove the favourite.
        dialogJsonHttp(isShowLoadingDialog = true, url = HttpConfig.collect(!data.isFav, params), params = params,
                callback = { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        // Local state flips only after the server succeeds. Example: isFav false
                        // and favCount 5 become true and 6; a second success gives false and 5.
                        data.isFav = !data.isFav
                        data.favCount = if (data.isFav) data.favCount + 1 else data.favCount - 1
                        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
                        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
                    } else showError(result, bean)
                })
    }
}
