/*
 * Shows the detail page of one office or shop listing: onCreate reads the listing type and id from
 * the intent, wires every view, and then calls loadDetails. A successful detail response is stored
 * in data. bindData then fills the banner, tags, map marker, prices and info grid from it and
 * builds the chat card in house. Only after that does loadAdviser fetch the advisers and make the
 * content visible. Banner pages and the tag strip track each other in both directions, and the
 * video player, map view and banner follow the activity lifecycle. The share, follow, chat and
 * phone actions read data, house or the first adviser, all of which are filled by this loading
 * chain.
 */
package com.elsaren.estate.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.ImHouseBean
import com.fensator.app.bean.StringListBean
import com.fensator.app.config.defaultInit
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
import com.elsaren.estate.adapter.HouseBannerXiuAdapter
import com.elsaren.estate.adapter.HouseInfoAdapter
import com.elsaren.estate.adapter.RvTagAdapter
import com.elsaren.estate.bean.AdviserBean
import com.elsaren.estate.bean.HouseDetailsCommercialBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.utils.PortraitWhenFullScreenController
import kotlinx.android.synthetic.main.ui_estate_house_details_commercial.*

class HouseDetailsCommercialUI : JiaJiaLeShadeActionBarUI() {

    // Entry point for the page. The extras "ID" and "Type" are the keys that onCreate reads back,
    // so launching through here keeps them matched. The enum is passed as a Serializable extra.
    companion object {
        fun start(context: Context, type: HouseType, houseId: String?) {
            val intent = Intent(context, HouseDetailsCommercialUI::class.java)
            intent.putExtra("ID", houseId)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    // Set from the intent before anything else in onCreate. It picks the title, price label, info
    // rows, adviser endpoint and chat card type.
    private lateinit var type: HouseType
    // Filled only by a successful loadDetails. share and collect check isInitialized before
    // touching it.
    private lateinit var data: HouseDetailsCommercialBean.CommercialDetails
    private lateinit var bannerAdapter: HouseBannerXiuAdapter

    // Chat card for the listing. bindData builds it only for the office and shop sell and rental
    // types, and the adviser adapter and the chat button read it later.
    private lateinit var house: ImHouseBean
    private lateinit var rvTagAdapter: RvTagAdapter
    private lateinit var adviserAdapter: AdviserAdapter
    private lateinit var infoGridAdapter: HouseInfoAdapter
    private lateinit var banner: ConvenientBanner<KeyValue>
    // Created on the first share and reused for later ones.
    private var shareDialog: ShareDialog? = null

    // A new player is created each time the video page is tapped. The lifecycle methods forward to
    // it only when it exists.
    private var mVideoView: VideoView<AbstractPlayer>? = null
    private var mController: PortraitWhenFullScreenController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast has no null check, so the activity must be launched with a Type extra, as start
        // does.
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_house_details_commercial)
        setTitle(getDetailsTitle())
        // Stays hidden until loadAdviser succeeds, so a half-filled page is never shown.
        contentView.visibility = View.GONE
        // Passes the scroll delta to the base class's scroll, positive when scrolling down. For
        // example, moving from 100 to 140 passes 40.
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            scroll(scrollY - oldScrollY)
        }
        banner = findViewById(R.id.banner)
        banner.defaultInit()
        bannerAdapter = HouseBannerXiuAdapter(this) {
            // The tapped page's key picks the action: VR opens the web viewer, VIDEO plays the
            // video fullscreen, and any other key opens the gallery of all pictures.
            when (it.key) {
                "VR" -> {
                    WebVrUI.start(this, "VR", data.vr)
                }
                "VIDEO" -> {
                    // Releasing the previous player before creating a new one keeps only one
                    // player alive across repeated taps.
                    mVideoView?.release()
                    mVideoView = VideoView(this)
                    // 创建控制器
                    mController = PortraitWhenFullScreenController(this)
                    //创建错误界面
                    mController?.addControlComponent(ErrorView(this))
                    //创建完成界面
                    mController?.addControlComponent(CompleteView(this))
                    //创建标题界面栏
                    mController?.addControlComponent(TitleView(this))
                    //手势界面，可以亮度快进
                    mController?.addControlComponent(GestureView(this))
                    //是否开启竖屏全屏 这里自动旋转
                    mController?.setEnableOrientation(true)
                    //设置控制器
                    mVideoView?.setVideoController(mController)
                    //设置播放源
                    mVideoView?.setUrl(String.format("https://oss.example/%s", data.video))
                    // Playback starts at once and goes straight to fullscreen, with the controller
                    // allowed to rotate the screen.
                    mVideoView?.start()
                    mVideoView?.startFullScreen()
                }
                else -> HouseGalleryUI.start(this, data.pictureList)
            }
        }
        adviserAdapter = AdviserAdapter(this)
        adviserRecycler.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is off on the lists inside the NestedScrollView, so the outer view does
        // all the scrolling.
        adviserRecycler.isNestedScrollingEnabled = false
        adviserRecycler.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5F)).setColor(R.color.divider))
        adviserRecycler.adapter = adviserAdapter
        val space = DisplayUtil.dp2px(11F)
        val gridLayoutManager = GridLayoutManager(this, 2)
        // Items 0 to 5 take one of the two spans and sit in pairs, and from item 6 on each item
        // takes a full row. With the seven info rows from bindData, this gives three rows of pairs
        // and then the address alone on a full-width row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position > 5) {
                    return gridLayoutManager.spanCount
                }
                return 1
            }
        }
        infoGridRecycler.layoutManager = gridLayoutManager
        infoGridRecycler.isNestedScrollingEnabled = false
        infoGridRecycler.addItemDecoration(GridDecoration(this).setDivider(space, space))
        infoGridAdapter = HouseInfoAdapter(this)
        infoGridRecycler.adapter = infoGridAdapter
        val space2 = DisplayUtil.dp2px(12F)
        rvTag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTag.isNestedScrollingEnabled = false
        rvTag.addItemDecoration(LinearDecoration(this).setDivider(space2))
        // Tapping tag index i scrolls the banner to page i with animation, so the tag order has to
        // match the page order.
        rvTagAdapter = RvTagAdapter(this) { index: Int ->
            banner.setCurrentItem(index, true)
        }
        rvTag.adapter = rvTagAdapter
        btnMap.setOnClickListener {
            EstateMapNearbyUI.start(this, LatLng(data.lat, data.lng))
        }
        // Controls and gestures are off, so the embedded map works as a static preview. Tapping it
        // opens the full nearby map instead.
        mapView.showZoomControls(false)
        mapView.showScaleControl(false)
        mapView.map.uiSettings.setAllGesturesEnabled(false)
        mapView.map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(p0: LatLng?) {
                EstateMapNearbyUI.start(this@HouseDetailsCommercialUI, LatLng(data.lat, data.lng))
            }

            // Returning false leaves POI clicks unhandled.
            override fun onMapPoiClick(p0: MapPoi?): Boolean {
                return false
            }
        })
        // Starts the chain: loadDetails, then bindData, then loadAdviser.
        loadDetails(intent.getStringExtra("ID"))
        tvHeaderAdviser.setOnClickListener {
            HouseAdviserListUI.start(this@HouseDetailsCommercialUI, type, data.id, house)
        }
        btnAttention.setOnClickListener { collect() }
        btnShare.setOnClickListener { share() }
        // Chat uses the first adviser's IM id. With no adviser the tap does nothing, and with an
        // empty id a toast asks the user to phone instead. Otherwise a one-to-one chat opens, with
        // the house card passed under menuType.
        btnAppoint.setOnClickListener {
            val adviser = adviserAdapter.firstAdviser
            if (adviser != null) {
                val imId = adviser.imId
                if (imId.isNullOrEmpty()) {
                    this@HouseDetailsCommercialUI.showToast("您的联系人未在线，请电话联系")
                    return@setOnClickListener
                }
                val extra = HashMap<String, Any>()
                extra["menuType"] = house
                NimUIKit.startChatUI(this@HouseDetailsCommercialUI, SessionTypeEnum.P2P, adviser.imId ?: "", extra)
            }
        }
        // The adapter asks for house through this callback when it needs it, so it reads the card
        // at that time rather than when the listener is set.
        adviserAdapter.setImListener(object : AdviserAdapter.ImListener {
            override fun getHouse(): ImHouseBean {
                return house
            }
        })
        // Shows the first adviser's number in a confirmation dialog. Confirming sends ACTION_DIAL,
        // which opens the dialer with the number filled in but does not place the call. A missing
        // number shows as empty and dials "tel:" with no digits.
        btnAdvisoryPhone.setOnClickListener {
            val adviser = adviserAdapter.firstAdviser
            if (adviser != null) {
                val dialog = MessageDialog(this)
                dialog.setMessage(adviser.tel ?: "")
                dialog.setConfirmClick {
                    val dialIntent = Intent(Intent.ACTION_DIAL)
                    dialIntent.data = Uri.parse("tel:" + (adviser.tel ?: ""))
                    this@HouseDetailsCommercialUI.startActivity(dialIntent)
                }.show()
            }
        }
    }

    // Office types give the office title, shop types give the shop title, and any other type gives
    // an empty title.
    private fun getDetailsTitle(): String {
        return when (type) {
            HouseType.OfficeNew,
            HouseType.OfficeSell,
            HouseType.OfficeRental -> "写字楼详情"
            HouseType.ShopNew,
            HouseType.ShopSell,
            HouseType.ShopRental -> "商铺详情"
            else -> ""
        }
    }

    // The banner turns automatically only between onStart and onStop.
    override fun onStart() {
        super.onStart()
        banner.startTurning()
    }

    // The map view and video player need the activity's resume, pause and destroy calls forwarded
    // to them. The video calls are skipped when no video was ever opened.
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        mVideoView?.resume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        mVideoView?.pause()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        mVideoView?.release()
    }

    // When the player reports that it handled back, the empty branch swallows the press; otherwise
    // the activity handles it as usual.
    override fun onBackPressed() {
        if (mVideoView?.onBackPressed() == true) {
        } else {
            super.onBackPressed()
        }
    }

    // The MORE target fetches share posters instead of sharing. Every other target shares the web
    // link, but only when shareUrl is non-empty. The thumbnail is shareIcon, or the app logo when
    // shareIcon is empty.
    private fun share() {
        if (!::data.isInitialized) return
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, false) { target: SHARE_MEDIA ->
                if (target == SHARE_MEDIA.MORE) {
                    loadSharePictures()
                    return@ShareDialog
                }
                if (!TextUtils.isEmpty(data.shareUrl)) {
                    val web = UMWeb(data.shareUrl)
                    if (TextUtils.isEmpty(data.shareIcon)) {
                        web.setThumb(UMImage(this, R.mipmap.logo))
                    } else {
                        web.setThumb(UMImage(this, data.shareIcon))
                    }
                    web.title = data.shareTitle
                    web.description = data.shareDesc
                    ShareAction(this).setPlatform(target).withMedia(web).setCallback(null).share()
                }
            }
        }
        shareDialog!!.show()
    }

    // Requests share pictures for this listing. A failed or unchecked response shows the error,
    // and an empty list shows a toast. A non-empty list goes to the application's poster dialog.
    private fun loadSharePictures() {
        val sendJson = HttpConfig.createJsonParams()
        sendJson.addProperty("id", data.id)
        sendJson.addProperty("type", 10)
        dialogJsonHttp(true, HttpConfig.loadSharePicture(sendJson), sendJson, { status, backJson ->
            val bean = JsonUtil.getBean(backJson, StringListBean::class.java)
            if (!status || bean == null || !bean.httpCheck()) {
                showError(backJson, bean)
                return@dialogJsonHttp
            }
            if (bean.data.isNullOrEmpty()) {
                showToast("没有可分享的图片")
                return@dialogJsonHttp
            }
            (application as JiaJiaLeApplication).showPosterDialog(this, bean.data)
        })
    }


    // Fills the tag list, map marker, banner pages, price, info rows and chat card from data. It
    // runs once for each successful loadDetails.
    private fun bindData() {
        val banners = ArrayList<KeyValue>()
        // noVr and noVideo are true when the value is missing, so !noVr means a VR link exists
        // and !noVideo means a video exists.
        val noVr = data.vr.isNullOrEmpty()
        val noVideo = data.video.isNullOrEmpty()
        if (!noVr) {
            banners.add(KeyValue("VR", data.vr))
        }
        if (!noVideo) {
            banners.add(KeyValue("视频", data.video))
        }

        // The tag strip is hidden only when neither VR nor video exists.
        rvTag.visibility = if (noVr && noVideo) View.GONE else View.VISIBLE
        val bannerCount = data.getBanner().size
        // The pictures tag is added only when the getBanner() size passes these thresholds.
        // Example: with VR missing, video present and size 2, the first clause is true. With both
        // VR and video present and size 2, all three clauses fail, so no pictures tag is added.
        if ((noVr && bannerCount > 1) || (noVideo && bannerCount > 1) || (!noVr && !noVideo && bannerCount > 2))
            banners.add(KeyValue("图片", ""))
        rvTagAdapter.resetNotify(banners)

        //地图
        val latLng = LatLng(data.lat, data.lng)
        // Centres the map on the listing at zoom 18.
        val builder = MapStatus.Builder().target(latLng).zoom(18F)
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        // The bubble layout, holding the building name and address, is rendered to a bitmap and
        // used as the marker icon. Anchor 0.5, 0.8 places the point at the icon's horizontal
        // centre, 80 percent of the way down.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_map_bubble, null)
        view.findViewById<TextView>(R.id.tvName).text = data.buildingName
        view.findViewById<TextView>(R.id.tvAddress).text = data.address
        val bitmap = BitmapDescriptorFactory.fromView(view)
        val option = MarkerOptions()
                .anchor(0.5F, 0.8F)
                .position(latLng)
                .icon(bitmap)
                .animateType(MarkerOptions.MarkerAnimateType.none)
        mapView.map.addOverlay(option)
        // The pages come from getBanner(4), while both counter texts use getBanner().
        banner.setPages(bannerAdapter, data.getBanner(4))
        // This shows the total only, until the first page change replaces it with position/total.
        tvBannerCount.text = "共" + data.getBanner().size + "张"
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(index: Int) {
                // Pages past the last tag all highlight the last tag.
                if (index < rvTagAdapter.itemCount) {
                    rvTagAdapter.setPositon(index)
                } else {
                    rvTagAdapter.setPositon(maxOf(rvTagAdapter.itemCount - 1, 0))
                }
                // The page index is zero-based, so index 2 with five banner entries shows 3/5.
                tvBannerCount.text = (index + 1).toString() + "/" + data.getBanner().size
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })

        tvTitle.text = data.title
        btnAttention.isSelected = data.isFav
        btnAttention.text = "关注(" + data.favCount + ")"
        tvUnitPrice.text = data.getUnitPrice(type)
        tvDescription.text = data.info

        // Sell types show totalPrice under the sale label. Every other type, including the new
        // ones, shows rentPrice under the rent label.
        when (type) {
            HouseType.ShopSell,
            HouseType.OfficeSell -> {
                tvPriceText.text = "售价"
                tvRentPrice.text = data.totalPrice
            }
            else -> {
                tvPriceText.text = "租金"
                tvRentPrice.text = data.rentPrice
            }
        }
        // Shop types get the shop title and rows, and every other type gets the office ones. Both
        // lists have seven entries, matching the span lookup in onCreate that gives item 6 a full
        // row.
        when (type) {
            HouseType.ShopSell,
            HouseType.ShopRental -> {
                tvDescriptionTitle.text = "商铺描述"
                val infoList = mutableListOf<KeyValue>()
                infoList.add(KeyValue("类型:　", data.buildingTypeText))
                infoList.add(KeyValue("楼层:　", data.floorNum))
                infoList.add(KeyValue("面积:　", data.houseArea))
                infoList.add(KeyValue("状态:　", data.openStatus))
                infoList.add(KeyValue("装修:　", data.decorateText))
                infoList.add(KeyValue("物业:　", data.propertyName))
                infoList.add(KeyValue("地址:　", data.address))
                infoGridAdapter.resetNotify(infoList)
            }
            else -> {
                tvDescriptionTitle.text = "写字楼描述"
                val infoList = mutableListOf<KeyValue>()
                infoList.add(KeyValue("物业费:　", data.propertyCost))
                infoList.add(KeyValue("楼层:　", data.floorNum))
                infoList.add(KeyValue("面积:　", data.houseArea))
                infoList.add(KeyValue("类型:　", data.buildingTypeText))
                infoList.add(KeyValue("装修:　", data.decorateText))
                infoList.add(KeyValue("楼盘:　", data.buildingName))
                infoList.add(KeyValue("地址:　", data.address))
                infoGridAdapter.resetNotify(infoList)
            }
        }
        // Sell types price the card with unitPrice and rental types with rentPrice. Each type sets
        // its own houseType code, and any other type leaves house unset.
        when (type) {
            HouseType.OfficeSell -> {
                house = ImHouseBean()
                house.houseId = data.id
                // The cover is the logo path formatted into the image host address.
                house.cover = String.format("https://oss.example/%s", data.logo)
                house.title = data.title
                house.address = data.address
                house.price = data.unitPrice
                house.houseType = "8"
            }
            HouseType.OfficeRental -> {
                house = ImHouseBean()
                house.houseId = data.id
                house.cover = String.format("https://oss.example/%s", data.logo)
                house.title = data.title
                house.address = data.address
                house.price = data.rentPrice
                house.houseType = "9"
            }
            HouseType.ShopSell -> {
                house = ImHouseBean()
                house.houseId = data.id
                house.cover = String.format("https://oss.example/%s", data.logo)
                house.title = data.title
                house.address = data.address
                house.price = data.unitPrice
                house.houseType = "5"
            }
            HouseType.ShopRental -> {
                house = ImHouseBean()
                house.houseId = data.id
                house.cover = String.format("https://oss.example/%s", data.logo)
                house.title = data.title
                house.address = data.address
                house.price = data.rentPrice
                house.houseType = "6"
            }
            else -> {

            }
        }
    }

    // A missing data field counts as failure along with a bad status or check. On failure the
    // loading dialog is closed and the error shown. On success the details are stored, bound, and
    // followed by the adviser request.
    private fun loadDetails(id: String?) {
        val sendJson = HttpConfig.createJsonParams()
        sendJson.addProperty("id", id)
        dialogJsonHttp(true, HttpConfig.commercialHouseDetails(sendJson), sendJson, { status, backJson ->
            val bean = JsonUtil.getBean(backJson, HouseDetailsCommercialBean::class.java)
            if (!status || bean == null || !bean.httpCheck() || bean.data == null) {
                closeLoadingDialog()
                showError(backJson, bean)
                return@dialogJsonHttp
            }
            data = bean.data
            bindData()
            loadAdviser()
        }, false)
    }

    // Asks for the first page of at most three advisers, using the endpoint chosen by type. Only
    // success makes the content visible, so a failure here leaves the page hidden.
    private fun loadAdviser() {
        val sendJson = HttpConfig.createJsonParams()
        sendJson.addProperty("id", data.id)
        sendJson.addProperty("page", 1)
        sendJson.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.houseAdviserList(type, sendJson), sendJson, { status, backJson ->
            val bean = JsonUtil.getBean(backJson, AdviserBean::class.java)
            if (!status || bean == null || !bean.httpCheck() || bean.data == null) {
                closeLoadingDialog()
                showError(backJson, bean)
                return@dialogJsonHttp
            }
            adviserAdapter.resetNotify(bean.data.items)
            contentView.visibility = View.VISIBLE

        })
    }

    // Sends the opposite of the current state, so a followed listing is unfollowed and an
    // unfollowed one is followed.
    private fun collect() {
        if (!::data.isInitialized) return
        val sendJson = HttpConfig.createJsonParams()
        sendJson.addProperty("id", data.id)
        sendJson.addProperty("type", 2)
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, sendJson), sendJson, { status, backJson ->
            val bean = JsonUtil.getBean(backJson, BaseBean::class.java)
            if (!status || bean == null || !bean.httpCheck()) {
                showError(backJson, bean)
                return@dialogJsonHttp
            }
            // The local state flips only after the server succeeds. For example, isFav false with
            // favCount 3 becomes true with 4, and the button label count shows 4.
            data.isFav = !data.isFav
            data.favCount = if (data.isFav) data.favCount + 1 else data.favCount - 1
            btnAttention.isSelected = data.isFav
            btnAttention.text = "关注(" + data.favCount + ")"
        })
    }
}
