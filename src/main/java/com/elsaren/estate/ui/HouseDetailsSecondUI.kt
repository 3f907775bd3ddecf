/*
 * Shows one second-hand listing fetched by ID, filling a banner, tag rows, an info grid, a static
 * map preview and an adviser list. onCreate wires views and click handlers, then calls
 * loadDetails; on success that stores the listing in data, calls bindData, then loadAdviser, and
 * the content panel becomes visible only after both requests succeed. The data and house fields
 * stay uninitialized until then, so handlers that read them either run after loading or check data
 * first. Following and sharing post back to the server and update the stored listing in place.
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setColorText
import com.base.library.expansion.setMatchingText
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.dialog.MessageDialog
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.ImHouseBean
import com.fensator.app.bean.StringListBean
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.adapter.AdviserAdapter
import com.elsaren.estate.adapter.HouseBannerXiuAdapter
import com.elsaren.estate.adapter.HouseInfoAdapter
import com.elsaren.estate.adapter.HouseTagAdapter
import com.elsaren.estate.adapter.RvTagAdapter
import com.elsaren.estate.bean.AdviserBean
import com.elsaren.estate.bean.HouseDetailsSecondBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateDialog
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.utils.PortraitWhenFullScreenController

class HouseDetailsSecondUI : JiaJiaLeShadeActionBarUI() {

    companion object {
        /**
         * The house ID travels as the "ID" extra; onCreate reads it both for the details request
         * and for the appointment dialog.
         */
        fun start(context: Context, houseId: String?) {
            context.startActivity(
                Intent(context, HouseDetailsSecondUI::class.java)
                    .apply {
                        putExtra("ID", houseId)
                    }
            )
        }
    }

    private lateinit var banner: ConvenientBanner<KeyValue>
    private lateinit var bannerAdapter: HouseBannerXiuAdapter
    private lateinit var rvTagAdapter: RvTagAdapter
    private lateinit var tagAdapter: HouseTagAdapter
    private lateinit var infoGridAdapter: HouseInfoAdapter
    private lateinit var adviserAdapter: AdviserAdapter
    private var shareDialog: ShareDialog? = null
    private var bannerPosition = 0

    private var mVideoView: VideoView<AbstractPlayer>? = null
    private var mController: PortraitWhenFullScreenController? = null

    /**
     * Assigned only in the success branch of loadDetails; reading it earlier throws, which is why
     * the follow and share buttons check isInitialized.
     */
    private lateinit var data: HouseDetailsSecondBean.HouseSecondDetails

    /**
     * Built at the end of bindData and handed to the adviser list screen and to the adviser
     * adapter's IM listener.
     */
    private lateinit var house: ImHouseBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_details_second)
        setTitle("二手房详情")
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "002")
        val bottomLayout: ConstraintLayout = findViewById(R.id.bottomLayout)
        bottomLayout.setShadow()

        val contentView: LinearLayout = findViewById(R.id.contentView)
        // Kept hidden until loadAdviser succeeds, so a failed details or adviser request leaves
        // the page body empty.
        contentView.visibility = View.GONE
        // Forwards only the vertical change, positive when the content moves down, to the
        // inherited scroll handler.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            scroll(scrollY - oldScrollY)
        }

        banner = findViewById(R.id.banner)
        banner.setPageIndicator(
            intArrayOf(
                R.drawable.icon_banner_check_circle,
                R.drawable.icon_banner_checked_circle
            )
        )
        banner.setPointViewVisible(true)

        // Banner clicks are routed by the page key: video and VR pages open their players with the
        // listing's URLs, and any other key opens the full picture gallery.
        bannerAdapter = HouseBannerXiuAdapter(this) {
            when (it.key) {
                "VIDEO" -> EstateVideoUi.startUI(this, data.video ?: "")
                "VR" -> WebVrUI.start(this, "VR", data.vr)
                else -> HouseGalleryUI.start(this, data.pictureList)
            }
        }
        val divider = DisplayUtil.dp2px(8F)
        findViewById<RecyclerView>(R.id.tagRecycler).apply {
            layoutManager = FlexboxLayoutManager(this@HouseDetailsSecondUI)
            // Nested scrolling is disabled on each list so they lay out at full height and move
            // with the outer NestedScrollView instead of scrolling on their own.
            isNestedScrollingEnabled = false
            addItemDecoration(
                GridDecoration(this@HouseDetailsSecondUI).setDivider(divider, divider)
            )
            tagAdapter = HouseTagAdapter(this@HouseDetailsSecondUI)
            adapter = tagAdapter
        }
        findViewById<RecyclerView>(R.id.adviserRecycler).apply {
            layoutManager = LinearLayoutManager(this@HouseDetailsSecondUI)
            isNestedScrollingEnabled = false
            addItemDecoration(
                LinearDecoration(this@HouseDetailsSecondUI)
                    .setDivider(DisplayUtil.dp2px(0.5F))
                    .setColor(R.color.divider)
            )
            adviserAdapter = AdviserAdapter(this@HouseDetailsSecondUI)
            adapter = adviserAdapter
        }
        findViewById<RecyclerView>(R.id.infoGridRecycler).apply {
            val divider = DisplayUtil.dp2px(9F)
            layoutManager = GridLayoutManager(this@HouseDetailsSecondUI, 2)
            isNestedScrollingEnabled = false
            addItemDecoration(
                GridDecoration(this@HouseDetailsSecondUI).setDivider(divider, divider)
            )
            infoGridAdapter = HouseInfoAdapter(this@HouseDetailsSecondUI)
            adapter = infoGridAdapter
        }
        val margin = DisplayUtil.dp2px(12F)
        findViewById<RecyclerView>(R.id.rvTag).apply {
            layoutManager = LinearLayoutManager(this@HouseDetailsSecondUI, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(LinearDecoration(this@HouseDetailsSecondUI).setDivider(margin))
            // Whatever index the tag adapter reports is used as the banner page, so a tag's
            // position must match the page it stands for; the jump is animated.
            rvTagAdapter = RvTagAdapter(this@HouseDetailsSecondUI) {
                banner.setCurrentItem(it, true)
            }
            adapter = rvTagAdapter
        }
        findViewById<TextView>(R.id.btnMap).setOnClickListener {
            EstateMapNearbyUI.start(this, LatLng(data.lat, data.lng))
        }
        findViewById<MapView>(R.id.mapView).apply {
            showZoomControls(false)
            showScaleControl(false)
            // The map is a static preview: gestures and controls are off, and any tap opens the
            // nearby-map screen at the listing's coordinates.
            map.uiSettings.setAllGesturesEnabled(false)
            map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng) {
                    EstateMapNearbyUI.start(this@HouseDetailsSecondUI, LatLng(data.lat, data.lng))
                }

                override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                    return false
                }
            })
        }
        findViewById<TextView>(R.id.tvHeaderAdviser).setOnClickListener {
            HouseAdviserListUI.start(this, HouseType.Second, data.id, house)
        }
        findViewById<TextView>(R.id.tvHousingEstate).setOnClickListener {
            CommunityDetailsUI.start(this, data.buildingId)
        }
        findViewById<TextView>(R.id.btnAttention).setOnClickListener {
            // Ignores taps that arrive before the details have loaded.
            if (!::data.isInitialized) return@setOnClickListener
            collect()
        }
        findViewById<TextView>(R.id.btnShare).setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            share()
        }
        findViewById<TextView>(R.id.btnAppoint).setOnClickListener {
            EstateDialog(this, null, intent.getStringExtra("ID"))
                .setConfirmClick(View.OnClickListener {

                })
                .show()
        }
        findViewById<TextView>(R.id.btnAdvisoryPhone).setOnClickListener {
            // Uses only the first adviser in the adapter; with no advisers loaded the tap does
            // nothing. A null phone number shows an empty message and dials an empty number.
            adviserAdapter.firstAdviser?.run {
                MessageDialog(this@HouseDetailsSecondUI)
                    .setMessage(tel ?: "")
                    .setConfirmClick(View.OnClickListener {
                        // ACTION_DIAL only opens the dialer with the number filled in, so the call
                        // still needs the user to confirm it there.
                        val dialIntent = Intent(Intent.ACTION_DIAL)
                        dialIntent.setData(Uri.parse("tel:${tel ?: ""}"))
                        this@HouseDetailsSecondUI.startActivity(dialIntent)
                    })
                    .show()
            }
        }
        // The adapter asks for the house lazily; adviser rows appear only after bindData has set
        // house, so the lateinit field is filled by the time they can be used.
        adviserAdapter.setImListener(object : AdviserAdapter.ImListener {
            override fun getHouse(): ImHouseBean {
                return house
            }
        })
        loadDetails(intent.getStringExtra("ID"))
    }

    override fun onStart() {
        super.onStart()
        // Auto-turning runs only while the screen is visible and is stopped again in onStop.
        banner.startTurning()
    }

    override fun onResume() {
        super.onResume()
        // The Baidu MapView must be told about resume, pause and destroy; the video view, when
        // present, follows the same lifecycle.
        findViewById<MapView>(R.id.mapView).onResume()
        mVideoView?.resume()
        Log.e("测试", "onResume")
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
        mVideoView?.pause()
        Log.e("测试", "onPause")
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
        Log.e("测试", "onStop")
    }

    override fun onDestroy() {
        // Map and player are released before super.onDestroy so their views are still attached
        // when torn down.
        findViewById<MapView>(R.id.mapView).onDestroy()
        mVideoView?.release()
        Log.e("测试", "onDestroy")
        super.onDestroy()
    }

    private fun share() {
        // The dialog is built once and reused; its callback reads data when a platform is picked,
        // so it always sees the current listing.
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, true) { media ->
                if (media == SHARE_MEDIA.MORE) {
                    // The "more" option skips link sharing and asks the server for poster images
                    // instead.
                    loadSharePictures()
                } else {
                    // Every link or mini-program share needs shareUrl, even WeChat, which itself
                    // uses shareUrl2.
                    if (data.shareUrl.isNullOrEmpty()) return@ShareDialog
                    when (media) {
                        SHARE_MEDIA.WEIXIN -> {
                            // WeChat gets a mini-program card: shareUrl2 serves as both the
                            // fallback URL and the page path, the logo replaces a missing icon,
                            // and the title falls back to the app name.
                            UMMin(data.shareUrl2 ?: "").apply {
                                if (data.shareIcon.isNullOrEmpty()) {
                                    setThumb(UMImage(this@HouseDetailsSecondUI, R.mipmap.logo))
                                } else {
                                    setThumb(UMImage(this@HouseDetailsSecondUI, data.shareIcon))
                                }
                                setTitle(data.shareTitle ?: getString(R.string.app_name))
                                setDescription(data.shareDesc ?: "")
                                setPath(data.shareUrl2 ?: "")
                                setUserName("MINI_PROGRAM_USER_NAME")
                            }.let {
                                ShareAction(this).withMedia(it)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(null)
                                    .share()
                            }
                        }
                        else -> {
                            // Other platforms get a plain web link with the same thumbnail rule;
                            // title and description are passed as they are, even when null.
                            UMWeb(data.shareUrl).apply {
                                if (data.shareIcon.isNullOrEmpty()) {
                                    setThumb(UMImage(this@HouseDetailsSecondUI, R.mipmap.logo))
                                } else {
                                    setThumb(UMImage(this@HouseDetailsSecondUI, data.shareIcon))
                                }
                                setTitle(data.shareTitle)
                                setDescription(data.shareDesc)
                            }.let {
                                ShareAction(this).setPlatform(media)
                                    .withMedia(it)
                                    .setCallback(null)
                                    .share()
                            }
                        }
                    }
                }
            }
        }
        shareDialog!!.show()
    }

    private fun bindData() {
        val latLng = LatLng(data.lat, data.lng)
        // Centers the preview map on the listing at zoom 18 and animates to that state.
        MapStatus.Builder().target(latLng)
            .zoom(18F)
            .let { builder ->
                findViewById<MapView>(R.id.mapView)
                    .apply {
                        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                        // The bubble layout is filled with the estate name and address and turned
                        // into a bitmap for the marker; it is never attached to the window.
                        val bubble = LayoutInflater.from(this@HouseDetailsSecondUI).inflate(R.layout.layout_map_bubble, null)
                        bubble.findViewById<TextView>(R.id.tvName).text = data.buildingName
                        bubble.findViewById<TextView>(R.id.tvAddress).text = data.address
                        val descriptor = BitmapDescriptorFactory.fromView(bubble)
                        // Anchor (0.5, 0.8) puts the point horizontally centered and 80% of the
                        // way down the bubble image.
                        val options = MarkerOptions()
                            .anchor(0.5F, 0.8F)
                            .position(latLng)
                            .icon(descriptor)
                            .animateType(MarkerOptions.MarkerAnimateType.none)
                        map.addOverlay(options)
                    }
            }
        banner.setPages(bannerAdapter, data.getBanner())
        // A placeholder image is shown only when the listing has no banner pages.
        findViewById<ImageView>(R.id.ivBannerDefault).visibility = if (data.getBanner().size == 0) View.VISIBLE else View.GONE
        if (data.getBanner().size != 0) {
            // The counter is one-based; with five pages and the first selected it reads "1/5", and
            // with none it reads "0/0".
            findViewById<TextView>(R.id.tvBannerCount).text = "${banner.currentItem + 1}/${data.getBanner().size}"
        } else {
            findViewById<TextView>(R.id.tvBannerCount).text = "0/${data.getBanner().size}"
        }
        banner.setOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageSelected(position: Int) {
                bannerPosition = position
                // Each page selects the tag at the same index, capped at the picture tag that
                // follows the VR and video tags. With VR, video and five pictures, page 6 still highlights tag
                // 2.
                rvTagAdapter.setPositon(minOf(position, listOf(data.vr, data.video).count { !it.isNullOrEmpty() }))
                findViewById<TextView>(R.id.tvBannerCount).text = "${position + 1}/${data.getBanner().size}"
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }
        })
        findViewById<TextView>(R.id.tvName).text = data.title
        findViewById<TextView>(R.id.tvPrice).text = "${data.totalPrice}　　"
        // Builds the room, hall and bath counts followed by the area, separated by full-width
        // spaces.
        findViewById<TextView>(R.id.tvDescription).text = "${data.roomCount}室${data.hallCount}厅${data.toiletCount}卫　　${data.houseArea}"
        tagAdapter.resetNotify(data.getTagList())

        // pubTime is parsed with the slash pattern and shown as year-month-day; if parsing returns
        // null the cell shows "-".
        val datePost = CommonUtil.parseDate(data.pubTime, "yyyy/MM/dd HH:mm:ss")
        val registerDate = if (datePost == null) "-" else CommonUtil.time(datePost, "yyyy-MM-dd")
        infoGridAdapter.resetNotify(
            mutableListOf(
                KeyValue("单价：", data.unitPrice),
                KeyValue("挂牌：", registerDate ?: "-"),
                KeyValue("朝向：", data.faceToText),
                KeyValue("楼层：", data.floorNum),
                KeyValue("楼型：", data.buildingType),
                KeyValue("年代：", data.houseYear),
                KeyValue("装修：", data.decorateText),
                KeyValue("类型：", data.buildingTypeText)
            )
        )
        // Tags are added in the order VR, video, pictures, which matches the page cap used in
        // onPageSelected.
        val rvTags = arrayListOf<KeyValue>()
        val noVr = data.vr.isNullOrEmpty()
        val noVideo = data.video.isNullOrEmpty()
        if (!noVr) {
            rvTags.add(KeyValue("VR", data.vr))
        }
        if (!noVideo) {
            rvTags.add(KeyValue("视频", data.video))
        }
        // The tag row is hidden when there is neither VR nor video, even if a picture tag is added
        // below.
        findViewById<RecyclerView>(R.id.rvTag).visibility = if (noVr && noVideo) View.GONE else View.VISIBLE
        // The picture tab needs more banner pages when both VR and video pages are present
        if (noVr || noVideo) {
            if (data.getBanner().size > 1) {
                // With only one of VR or video and two banner pages, the tags become that media
                // tag plus the picture tag.
                rvTags.add(KeyValue("图片", ""))
            }
        } else {
            if (data.getBanner().size > 2) {
                rvTags.add(KeyValue("图片", ""))
            }
        }
        rvTagAdapter.resetNotify(rvTags)
        findViewById<TextView>(R.id.tvDownPayment).setColorText("首付预算：", data.loanInfo, R.color.c_252525)
        findViewById<TextView>(R.id.tvRaffic).setColorText("轨交：", data.routeInfo, R.color.c_252525)
        findViewById<TextView>(R.id.tvHousingEstate).setMatchingText("小区：${data.buildingName}(${data.areaName}-${data.centerAreaName})", data.buildingName, R.color.c_ed4040)
        findViewById<TextView>(R.id.tvPostDate).text = data.pubTime
        findViewById<TextView>(R.id.tvHouseIntro).text = data.info
        findViewById<TextView>(R.id.btnAttention).apply {
            isSelected = data.isFav
            text = "关注(${data.favCount})"
        }
        // Packs the listing into the bean sent with adviser chats; the cover is the logo path
        // joined to a fixed media prefix.
        house = ImHouseBean().apply {
            houseId = data.id
            cover = "https://media.example/${data.logo}"
            title = data.title
            address = data.address
            price = data.unitPrice
            houseType = "2"
        }
    }

    /**
     * The details request shows a loading dialog. On success the details are bound and the adviser
     * request follows; on any failure the dialog is closed here and the error shown.
     */
    private fun loadDetails(houseId: String?) {
        val params = HttpConfig.createJsonParams().apply {
            addProperty("id", houseId)
        }
        dialogJsonHttp(true, HttpConfig.secondHouseDetails(params), params, { t, s ->
            val obj = JsonUtil.getBean(s, HouseDetailsSecondBean::class.java)
            // Success needs the transport flag, a parsed body, a passing httpCheck and a non-null
            // data payload.
            if (t && obj != null && obj.httpCheck() && obj.data != null) {
                data = obj.data!!
                bindData()
                loadAdviser()
            } else {
                closeLoadingDialog()
                showError(s, obj)
            }
        }, false)
    }

    /**
     * Requests the first page of advisers, at most three, for this listing.
     */
    private fun loadAdviser() {
        val params = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("page", 1)
            addProperty("pageSize", 3)
        }
        dialogJsonHttp(true, HttpConfig.houseAdviserList(HouseType.Second, params), params, { t, s ->
            val obj = JsonUtil.getBean(s, AdviserBean::class.java)
            if (t && obj != null && obj.httpCheck() && obj.data != null) {
                adviserAdapter.resetNotify(obj.data!!.items)
                // Shown only here, so the page body appears only after both the details and the
                // adviser list have loaded.
                findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
            } else {
                showError(s, obj)
            }
        })
    }

    /**
     * Toggles the follow state. The endpoint is chosen from the opposite of the current isFav, and
     * the local state changes only after the server accepts.
     */
    private fun collect() {
        val params = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("type", 2)
        }
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, params), params, { t, s ->
            val obj = JsonUtil.getBean(s, BaseBean::class.java)
            if (t && obj != null && obj.httpCheck()) {
                data.isFav = !data.isFav
                // Example: isFav false with favCount 5 becomes isFav true with favCount 6;
                // unfollowing undoes it.
                data.favCount = if (data.isFav) data.favCount + 1 else data.favCount - 1
                findViewById<TextView>(R.id.btnAttention).apply {
                    isSelected = data.isFav
                    text = "关注(${data.favCount})"
                }
            } else {
                showError(s, obj)
            }
        })
    }

    /**
     * Fetches poster images for this listing and hands them to the application's poster dialog.
     */
    private fun loadSharePictures() {
        val params = HttpConfig.createJsonParams().apply {
            addProperty("id", data.id)
            addProperty("type", 10)
        }
        dialogJsonHttp(true, HttpConfig.loadSharePicture(params), params, { t, s ->
            val obj = JsonUtil.getBean(s, StringListBean::class.java)
            if (t && obj != null && obj.httpCheck()) {
                // An empty or null image list ends with a toast and no dialog.
                if (obj.data.isNullOrEmpty()) {
                    showToast("没有可分享的图片")
                    return@dialogJsonHttp
                }
                (application as JiaJiaLeApplication).showPosterDialog(this, obj.data)
            } else {
                showError(s, obj)
            }
        })
    }

}
