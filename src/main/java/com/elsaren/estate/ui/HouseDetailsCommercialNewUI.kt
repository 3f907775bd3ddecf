/*
 * Shows the detail screen for a shop or office listing. It reads the listing id and HouseType from
 * the launching intent, sets up the banner, the two tag lists, three short lists and a static map,
 * and then requests the details. Data arrives through a chain of requests: details, then articles,
 * then evaluations, then issues, and each one starts only from the previous one's success
 * callback. The content container stays hidden until the last request succeeds. The lateinit
 * `data` field holds the details and is read by the click handlers, share and collect; share and
 * collect return early until it is set.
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
import android.widget.LinearLayout
import android.widget.TextView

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
import com.base.library.expansion.setColorText
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.google.android.flexbox.FlexboxLayoutManager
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
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.adapter.ArticleHouseAdapter
import com.elsaren.estate.adapter.EvaluateAdapter
import com.elsaren.estate.adapter.HouseBannerXiuAdapter
import com.elsaren.estate.adapter.HouseIssueAdapter
import com.elsaren.estate.adapter.HouseTagAdapter
import com.elsaren.estate.adapter.RvTagAdapter
import com.elsaren.estate.bean.ArticleBean
import com.elsaren.estate.bean.EvaluateBean
import com.elsaren.estate.bean.HouseDetailsCommercialNewBean
import com.elsaren.estate.bean.IssueListBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

/**
 * 新商业详情
 */
class HouseDetailsCommercialNewUI : JiaJiaLeShadeActionBarUI() {

    companion object {
        /**
         * Stores houseId under "ID" and the type under "Type". onCreate reads these same keys
         * back, so the names must match. houseId may be null, and it is passed unchanged to
         * loadDetails as the request id.
         */
        fun start(context: Context, type: HouseType, houseId: String?) {
            val starter = Intent(context, HouseDetailsCommercialNewUI::class.java)
            starter.putExtra("ID", houseId)
            starter.putExtra("Type", type)
            context.startActivity(starter)
        }
    }

    /**
     * Set first thing in onCreate from the "Type" extra. The title, the event choice, the issue
     * adapter and the article, evaluation and collection requests all read it. The cast does not
     * allow null, so the activity must be launched with a HouseType, as start does.
     */
    private lateinit var type: HouseType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the event switch and getDetailsTitle, since both branch on type.
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_house_details_commercial_new)
        // Types other than shop and office log no event.
        when (type) {
            HouseType.ShopNew, HouseType.ShopSell,
            HouseType.ShopRental -> MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "010") // 大数据统计
            HouseType.OfficeNew, HouseType.OfficeSell,
            HouseType.OfficeRental -> MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "011")
            else -> {}
        }
        title = getDetailsTitle()
        findViewById<ConstraintLayout>(R.id.bottomLayout).setShadow()
        // Hidden until loadIssue succeeds. This is the last step of the request chain, so a
        // failure anywhere in the chain leaves the content hidden.
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE
        // Passes the vertical scroll delta to scroll. For example, moving from scrollY 300 to 340
        // passes 40, and scrolling back passes -40.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            scroll(scrollY - oldScrollY)
        }

        // 轮播图
        banner = findViewById(R.id.banner)
        banner.defaultInit()
        // Routes a banner click by the item's key. "VIDEO" opens the video player, using an empty
        // string when the video is null. "VR" opens the web VR page. Any other key opens the
        // gallery with the picture list. The banner only gets pages in bindData, after data is
        // assigned.
        bannerAdapter = HouseBannerXiuAdapter(this) {
            when (it.key) {
                "VIDEO" -> EstateVideoUi.startUI(this, data.video ?: "")
                "VR" -> WebVrUI.start(this, "VR", data.vr)
                else -> HouseGalleryUI.start(this, data.pictureList)
            }
        }

        // Tag列表
        val margin = DisplayUtil.dp2px(12f)
        findViewById<RecyclerView>(R.id.rvTag).run {
            layoutManager = LinearLayoutManager(this@HouseDetailsCommercialNewUI, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(LinearDecoration(this@HouseDetailsCommercialNewUI).setDivider(margin))
        }
        // A tag click turns the banner to the page with the tag's index, with animation. So tag i
        // stands for banner page i, in the order bindData builds the tag list.
        rvTagAdapter = RvTagAdapter(this) {
            banner.setCurrentItem(it, true)
        }
        findViewById<RecyclerView>(R.id.rvTag).adapter = rvTagAdapter

        // 标签列表
        val marginTag = DisplayUtil.dp2px(8f)
        findViewById<RecyclerView>(R.id.tagRecycler).run {
            layoutManager = FlexboxLayoutManager(this@HouseDetailsCommercialNewUI)
            isNestedScrollingEnabled = false
            addItemDecoration(GridDecoration(this@HouseDetailsCommercialNewUI).setDivider(marginTag, marginTag))
        }
        tagAdapter = HouseTagAdapter(this)
        findViewById<RecyclerView>(R.id.tagRecycler).adapter = tagAdapter

        // 最新动态
        fun <T: BaseRecyclerAdapter<*>> setupRecycler(recycler: RecyclerView, adapter: T): T {
            recycler.run {
                layoutManager = LinearLayoutManager(this@HouseDetailsCommercialNewUI)
                isNestedScrollingEnabled = false
                addItemDecoration(LinearDecoration(this@HouseDetailsCommercialNewUI)
                        .setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true))
            }
            recycler.adapter = adapter
            return adapter
        }
        // setupRecycler returns its adapter argument with its own type T, so each call can be
        // assigned directly to its typed lateinit field. All three lists get a vertical layout, no
        // nested scrolling, and a 0.5dp divider that includes a footer line.
        articleAdapter = setupRecycler(findViewById(R.id.newsRecycler), ArticleHouseAdapter(this))
        evaluateAdapter = setupRecycler(findViewById(R.id.evaluateRecycler), EvaluateAdapter(this))
        issueAdapter = setupRecycler(findViewById(R.id.issueRecycler), HouseIssueAdapter(this, type))

        // 地图
        findViewById<MapView>(R.id.mapView).run {
            showZoomControls(false)
            showScaleControl(false)
            // With all gestures off the map can't be panned or zoomed. A tap is handled by the
            // click listener below, which opens the nearby-map screen instead.
            map.uiSettings.setAllGesturesEnabled(false)
        }
        findViewById<MapView>(R.id.mapView).map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                // Reads the coordinates from data, the same point bindData centres the map on.
                EstateMapNearbyUI.start(this@HouseDetailsCommercialNewUI, LatLng(data.lat, data.lng))
            }

            override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                return false
            }
        })
        // Starts the request chain. The click listeners below are attached right after this call,
        // and they read data only when tapped.
        loadDetails(intent.getStringExtra("ID"))

        findViewById<TextView>(R.id.btnBuildingInfo).setOnClickListener {
            BuildingInfoUI.start(this, type, data.id)
        }
        findViewById<TextView>(R.id.tvHeaderNews).setOnClickListener {
            HouseArticleListUI.start(this, type, data.id)
        }
        findViewById<TextView>(R.id.tvHeaderEvaluate).setMultipleClick {
            EvaluateListUI.start(this, type, data.id)
        }
        findViewById<TextView>(R.id.btnToRemark).setMultipleClick {
            EvaluatePostUI.start(this, type, data.id)
        }
        findViewById<TextView>(R.id.tvHeaderIssue).setMultipleClick {
            IssueHouseListUI.start(this, type, data.name, data.id)
        }
        findViewById<TextView>(R.id.btnPostIssue).setMultipleClick {
            IssueHousePost.start(this, type, data.name, data.id)
        }
        findViewById<TextView>(R.id.btnAttention).setOnClickListener {
            collect()
        }
        findViewById<TextView>(R.id.btnShare).setOnClickListener {
            share()
        }
        findViewById<TextView>(R.id.btnPhone).setOnClickListener {
            this.jiajialeCallPhone()
        }
    }

    /**
     * Picks the title from the type family: the three shop types share one title and the three
     * office types share another. Any other type gets an empty string.
     */
    private fun getDetailsTitle(): String {
        return when (type) {
            HouseType.ShopNew, HouseType.ShopSell, HouseType.ShopRental -> "商铺详情"
            HouseType.OfficeNew, HouseType.OfficeSell, HouseType.OfficeRental-> "写字楼详情"
            else -> ""
        }
    }

    override fun onStart() {
        super.onStart()
        // Banner auto-turning is paired with the stop in onStop, so it only turns while the screen
        // is visible.
        banner.startTurning()
    }

    override fun onResume() {
        super.onResume()
        // The MapView is given resume, pause and destroy from the matching activity callbacks.
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    private lateinit var banner: ConvenientBanner<KeyValue>
    private lateinit var bannerAdapter: HouseBannerXiuAdapter
    private lateinit var rvTagAdapter: RvTagAdapter // Tag列表适配器
    private lateinit var tagAdapter: HouseTagAdapter // 分割标签
    private lateinit var articleAdapter: ArticleHouseAdapter
    private lateinit var evaluateAdapter: EvaluateAdapter
    private lateinit var issueAdapter: HouseIssueAdapter

    // 当前位置
    private var bannerPosition = 0
    /**
     * Created on the first share and then reused, so the dialog and its callback are built only
     * once.
     */
    private var shareDialog: ShareDialog? = null

    // 分享按钮
    private fun share() {
        if (!this::data.isInitialized) return
        if (shareDialog == null)
            shareDialog = ShareDialog(this, false) {
                // The MORE choice requests poster images from the server. Every other platform
                // shares a web link, but only if shareUrl is non-empty; otherwise nothing is
                // shared. When shareIcon is empty, the thumbnail falls back to the app logo.
                if (it == SHARE_MEDIA.MORE) loadSharePictures()
                else {
                    if (!data.shareUrl.isNullOrEmpty()) {
                        val web = UMWeb(data.shareUrl)
                        if (data.shareIcon.isNullOrEmpty()) web.setThumb(UMImage(this, R.mipmap.logo))
                        else web.setThumb(UMImage(this, data.shareIcon))
                        web.setTitle(data.shareTitle)
                        web.setDescription(data.shareDesc)
                        ShareAction(this).setPlatform(it).withMedia(web).setCallback(null).share()
                    }
                }
            }
        shareDialog!!.show()
    }

    private fun loadSharePictures() {
        val send = HttpConfig.createJsonParams()
        send.addProperty("id", data.id)
        send.addProperty("type", 20)
        dialogJsonHttp(true, HttpConfig.loadSharePicture(send), send, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, StringListBean::class.java)
            // Success needs the request to succeed, the JSON to parse and httpCheck to pass. An
            // empty or null image list shows a toast instead of the poster dialog.
            if (isSuccess && bean != null && bean.httpCheck()) {
                if (bean.data.isNullOrEmpty()) showToast("没有可分享的图片")
                else (application as JiaJiaLeApplication).showPosterDialog(this, bean.data)
            } else showError(result, bean)
        })
    }

    /**
     * Assigned only by a successful loadDetails. collect changes isFav and favCount on this object
     * in place, so bindData's values don't need to be reloaded.
     */
    private lateinit var data: HouseDetailsCommercialNewBean.CommercialNewDetails

    /**
     * Called once, from loadDetails' success branch. It centres the map at zoom 18 and adds a
     * marker drawn from an inflated bubble showing the name and address. It fills the banner, the
     * tags, the prices and the info rows. The open-space area row is shown only for OfficeNew and
     * hidden for every other type.
     */
    private fun bindData() {
        // 地图坐标位置
        val ll = LatLng(data.lat, data.lng)
        val statusBuilder = MapStatus.Builder().target(ll).zoom(18f)
        findViewById<MapView>(R.id.mapView).map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()))
        // 标记图标布局
        val itemView = LayoutInflater.from(this).inflate(R.layout.layout_map_bubble, null).apply {
            findViewById<TextView>(R.id.tvName).text = data.name
            findViewById<TextView>(R.id.tvAddress).text = data.address
        }
        val marker = BitmapDescriptorFactory.fromView(itemView)
        // Anchor (0.5, 0.8) puts the coordinate at the bubble's horizontal centre, 80% of the way
        // down its height.
        val option = MarkerOptions().anchor(0.5f, 0.8f).position(ll).icon(marker)
                .animateType(MarkerOptions.MarkerAnimateType.none)
        findViewById<MapView>(R.id.mapView).map.addOverlay(option)

        // banner
        banner.setPages(bannerAdapter, data.getBanner())
        // With 4 pages on the first item the counter reads "1/4". With no pages it reads "0/0".
        if (data.getBanner().size != 0) findViewById<TextView>(R.id.tvBannerCount).text = "${banner.currentItem + 1}/${data.getBanner().size}"
        else findViewById<TextView>(R.id.tvBannerCount).text = "0/${data.getBanner().size}"

        // Each page change keeps the tag highlight and the counter in step with the banner. Page 2
        // of 5, for example, shows "3/5".
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                bannerPosition = position
                // Tag indexes stop at the last tag, so every banner page past it highlights the last
                // tag. For example, with three tags page 5 selects tag 2.
                if (position < rvTagAdapter.itemCount) rvTagAdapter.setPositon(position)
                else rvTagAdapter.setPositon(rvTagAdapter.itemCount - 1)
                findViewById<TextView>(R.id.tvBannerCount).text = "${position + 1}/${data.getBanner().size}"
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {}
        })


        // VR视频
        val tagList = mutableListOf<KeyValue>()
        // The tag order is VR, then 视频, then 图片, and rvTag uses these indexes as banner page
        // numbers.
        if (!data.vr.isNullOrEmpty()) tagList.add(KeyValue("VR", data.vr ?: ""))
        if (!data.video.isNullOrEmpty()) tagList.add(KeyValue("视频", data.video ?: ""))
        // The tag row is hidden when neither VR nor video exists. tagList may still get a 图片 entry
        // in that case, but it stays hidden.
        findViewById<RecyclerView>(R.id.rvTag).visibility = if (data.vr.isNullOrEmpty() && data.video.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 图片 is added only when the banner has pages beyond the media tags: more than 2 pages when
        // both VR and video exist, otherwise more than 1. For example, VR only with 3 pages gives
        // VR and 图片, while VR only with 1 page gives VR alone.
        if (!data.vr.isNullOrEmpty() && !data.video.isNullOrEmpty()) {
            if (data.getBanner().size > 2)  tagList.add(KeyValue("图片", ""))
        } else {
            if (data.getBanner().size > 1) tagList.add(KeyValue("图片", ""))
        }

        rvTagAdapter.resetNotify(tagList)

        // 标题
        findViewById<TextView>(R.id.tvTitle).text = data.name


        // 销售状态
        findViewById<TextView>(R.id.tvStatus).text = data.saleStatusText

        // 标签
        tagAdapter.resetNotify(data.getTagList())

        // 售价
        findViewById<TextView>(R.id.tvSellPrice).text = data.unitPrice


        findViewById<TextView>(R.id.tvAreaSize).text = data.houseArea

        // 租金
        findViewById<TextView>(R.id.tvRentalPrice).text = data.sanRent

        // Uses the same selected state and "关注(n)" text that collect writes after a toggle, so
        // both paths show the button the same way.
        findViewById<TextView>(R.id.btnAttention).apply {
            isSelected = data.isFav
            text = "关注(${data.favCount})"
        }

        // 开间面积
        if (type == HouseType.OfficeNew) findViewById<TextView>(R.id.tvOpenSize)
                .setColorText("开间面积:　", data.kaijianArea, R.color.c_252525)
        else findViewById<TextView>(R.id.tvOpenSize).visibility = View.GONE

        // 待租面积
        findViewById<TextView>(R.id.tvRentSize).setColorText("待租面积:　", data.waitRentArea, R.color.c_252525)

        // 商圈
        findViewById<TextView>(R.id.tvBusinessArea).setColorText("商圈:　", data.centerAreaName, R.color.c_252525)

        // 地址
        findViewById<TextView>(R.id.tvAddress).setColorText("地址:　", data.address, R.color.c_252525)

        // 交通
        findViewById<TextView>(R.id.tvRaffic).setColorText("轨交:　", data.routeInfo, R.color.c_252525)

        // The address row and the map button both open the nearby-map screen at the listing's
        // coordinates.
        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            EstateMapNearbyUI.start(this, LatLng(data.lat, data.lng))
        }
        findViewById<TextView>(R.id.btnMap).setOnClickListener {
            EstateMapNearbyUI.start(this, LatLng(data.lat, data.lng))
        }
    }

    // 详情
    private fun loadDetails(houseId: String?) {
        val send = HttpConfig.createJsonParams()
        send.addProperty("id", houseId)
        // First request of the chain. It succeeds only with a parsed bean that passes httpCheck
        // and has non-null data. Then it assigns data, binds it and starts loadArticles. On
        // failure it closes the loading dialog, shows the error, and the chain stops.
        dialogJsonHttp(true, HttpConfig.newCommercialHouseDetails(send), send, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, HouseDetailsCommercialNewBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                data = bean.data!!
                bindData()
                loadArticles()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    // 最新动态
    private fun loadArticles() {
        val send = HttpConfig.createJsonParams()
        send.addProperty("id", data.id)
        // Asks for one item on page 1, so only the newest article is listed while the header shows
        // the full total. For example, totalCount 12 shows "最新动态(12)" above one row.
        send.addProperty("page", 1)
        send.addProperty("pageSize", 1)
        dialogJsonHttp(true, HttpConfig.houseArticleList(type, send), send, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, ArticleBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderNews).text = "最新动态(${bean.data?.totalCount})"
                articleAdapter.resetNotify(bean.data!!.items)
                // Evaluations are requested only after articles succeed, which keeps the requests
                // one after another.
                loadEvaluate()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    // 用户评价
    private fun loadEvaluate() {
        val send = HttpConfig.createJsonParams()
        send.addProperty("id", data.id)
        send.addProperty("page", 1)
        // Three evaluations are listed under a header that shows the full count.
        send.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.houseEvaluateList(type, send), send, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, EvaluateBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderEvaluate).text = "用户评价(${bean.data?.totalCount})"
                evaluateAdapter.resetNotify(bean.data!!.items)
                loadIssue()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    // 大家都在问
    private fun loadIssue() {
        val send = HttpConfig.createJsonParams()
        send.addProperty("id", data.id)
        send.addProperty("page", 1)
        send.addProperty("pageSize", 1)
        // Unlike the article and evaluation requests, this endpoint takes no type. It also omits
        // the trailing false that the three earlier requests pass.
        dialogJsonHttp(true, HttpConfig.commercialIssue(send), send, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, IssueListBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tvHeaderIssue).text = "大家都在问(${bean.data?.totalCount})"
                issueAdapter.resetNotify(bean.data!!.items)
                // Reached only when all four requests have succeeded, so the content appears only
                // once every section has been filled.
                findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        })
    }

    // 关注按钮
    private fun collect() {
        // Returns until the details have loaded, since the request needs data.id and the current
        // favourite state.
        if (!this::data.isInitialized) return
        val send = HttpConfig.createJsonParams()
        send.addProperty("id", data.id)
        send.addProperty("type", 1)
        // The endpoint is chosen by the state to reach, !data.isFav, so one button both adds and
        // removes the favourite.
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, send), send, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // The local state flips only after the server confirms. For example, isFav false
                // with count 7 becomes true with count 8 and shows "关注(8)". A failed request
                // leaves both values unchanged.
                data.isFav = !data.isFav
                data.favCount = if (data.isFav) data.favCount + 1 else data.favCount - 1
                findViewById<TextView>(R.id.btnAttention).apply {
                    isSelected = data.isFav
                    text = "关注(${data.favCount})"
                }
            } else showError(result, bean)
        })
    }

}
