/*
 * Shows one rental house's details in an activity opened with a house id extra. onCreate wires the
 * banner, the tag, equipment, adviser and same-estate lists, the map and the bottom buttons, then
 * starts a chain of requests. A successful details response sets data and calls bindData, which
 * fills the views and builds the house card; advisers load next, then same-estate houses. Only the
 * last success makes the content view visible. Handlers that read data or house rely on the
 * details request having succeeded first, and favouriting updates data in place.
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.setColorText
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.reflect.TypeToken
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
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.adapter.HouseTagAdapter
import com.elsaren.estate.adapter.RvTagAdapter
import com.elsaren.estate.bean.AdviserBean
import com.elsaren.estate.bean.HouseDetailsRentalBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateRentDialog
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.utils.PortraitWhenFullScreenController

class HouseDetailsRentalUI : JiaJiaLeShadeActionBarUI() {

    companion object {
        /**
         * Stores the id, possibly null, under the ID key that onCreate and the appoint button read
         * back with getStringExtra.
         */
        fun start(context: Context, houseId: String?) {
            val starter = Intent(context, HouseDetailsRentalUI::class.java)
            starter.putExtra("ID", houseId)
            context.startActivity(starter)
        }
    }

    private lateinit var banner: ConvenientBanner<KeyValue>
    private lateinit var rvTagAdapter: RvTagAdapter
    private lateinit var bannerAdapter: HouseBannerXiuAdapter
    private lateinit var tagAdapter: HouseTagAdapter
    private lateinit var equipmentAdapter: EquipmentAdapter
    /**
     * Filled by loadAdviser; its first adviser supplies the number for the phone button.
     */
    internal lateinit var adviserAdapter: AdviserAdapter
    private lateinit var sameAdapter: HouseListAdapter
    private var shareDialog: ShareDialog? = null
    /**
     * Assigned only when loadDetails gets a valid response; share and collect check isInitialized,
     * so those buttons do nothing before then.
     */
    private lateinit var data: HouseDetailsRentalBean.HouseRentalDetails
    /**
     * Built at the end of bindData and handed to the adviser adapter through its ImListener and to
     * the adviser list screen.
     */
    private lateinit var house: ImHouseBean

    private var mVideoView: VideoView<AbstractPlayer>? = null
    private var mController: PortraitWhenFullScreenController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_house_details_rental)
        setTitle("租房详情")
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "003")

        findViewById<ConstraintLayout>(R.id.bottomLayout).setShadow()
        // Content stays hidden until loadSameEstateHouse succeeds, so a partly loaded page is not
        // shown.
        findViewById<View>(R.id.contentView).visibility = View.GONE
        // Passes the vertical delta to the base class scroll method; it is positive when scrolling
        // down, because scrollY grows downward.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView?, _, scrollY: Int, _, oldScrollY: Int ->
            scroll(scrollY - oldScrollY)
        }

        banner = findViewById(R.id.banner)
        banner.setPageIndicator(intArrayOf(R.drawable.icon_banner_check_circle, R.drawable.icon_banner_checked_circle))
        banner.setPointViewVisible(true)
        // Banner clicks dispatch on the page key: VIDEO opens the player, with an empty string for
        // a missing URL. VR opens the web VR screen, and any other key opens the gallery of all
        // pictures.
        bannerAdapter = HouseBannerXiuAdapter(this) {
            when (it.key) {
                "VIDEO" -> EstateVideoUi.startUI(this, data.video ?: "")
                "VR" -> WebVrUI.start(this, "VR", data.vr)
                else -> HouseGalleryUI.start(this, data.pictureList)
            }
        }

        // 8 dp gap, in pixels, used on both axes between the flex-wrapped tags.
        val space = DisplayUtil.dp2px(8f)
        findViewById<RecyclerView>(R.id.tagRecycler).layoutManager = FlexboxLayoutManager(this)
        // Lists inside the NestedScrollView have nested scrolling off so the outer view scrolls
        // them together as one page.
        findViewById<RecyclerView>(R.id.tagRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.tagRecycler).addItemDecoration(GridDecoration(this).setDivider(space, space))
        tagAdapter = HouseTagAdapter(this)
        findViewById<RecyclerView>(R.id.tagRecycler).adapter = tagAdapter

        findViewById<RecyclerView>(R.id.equipmentRecycler).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.equipmentRecycler).addItemDecoration(GridDecoration(this).setSize(15f, 15f))
        equipmentAdapter = EquipmentAdapter()
        findViewById<RecyclerView>(R.id.equipmentRecycler).adapter = equipmentAdapter

        findViewById<RecyclerView>(R.id.adviserRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.adviserRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.adviserRecycler).addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        adviserAdapter = AdviserAdapter(this)
        findViewById<RecyclerView>(R.id.adviserRecycler).adapter = adviserAdapter

        findViewById<RecyclerView>(R.id.houseRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.houseRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.houseRecycler).addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true))
        sameAdapter = HouseListAdapter(this)
        findViewById<RecyclerView>(R.id.houseRecycler).adapter = sameAdapter

        val spaceTag = DisplayUtil.dp2px(12f)
        findViewById<RecyclerView>(R.id.rvTag).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvTag).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvTag).addItemDecoration(LinearDecoration(this).setDivider(spaceTag))
        // Tapping a tag jumps the banner, with animation, to the page index the tag adapter
        // reports.
        rvTagAdapter = RvTagAdapter(this) {
            banner.setCurrentItem(it, true)
        }
        findViewById<RecyclerView>(R.id.rvTag).adapter = rvTagAdapter

        findViewById<TextView>(R.id.tvEstateName).setOnClickListener {
            //跳转到小区详情
            CommunityDetailsUI.start(this, data.buildingId)
        }
        findViewById<MapView>(R.id.mapView).showZoomControls(false)
        findViewById<MapView>(R.id.mapView).showScaleControl(false)
        // Gestures are off so the small map stays fixed on the house; a tap anywhere opens the
        // nearby map at the house coordinates instead.
        findViewById<MapView>(R.id.mapView).map.uiSettings.setAllGesturesEnabled(false)
        findViewById<MapView>(R.id.mapView).map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapPoiClick(mapPoi: MapPoi?): Boolean {
                return false
            }

            override fun onMapClick(latLng: LatLng?) {
                //打开地图点
                EstateMapNearbyUI.start(this@HouseDetailsRentalUI, LatLng(data.lat, data.lng))
            }
        })

        findViewById<TextView>(R.id.tvHeaderAdviser).setOnClickListener {
            HouseAdviserListUI.start(this, HouseType.Rental, data.id, house)
        }
        findViewById<TextView>(R.id.btnHouseMore).setOnClickListener {
            HouseListCommunityUI.start(this, HouseType.Rental, data.buildingName, data.buildingId)
        }
        findViewById<TextView>(R.id.btnAttention).setOnClickListener { collect() }
        findViewById<TextView>(R.id.btnShare).setOnClickListener { share() }
        findViewById<TextView>(R.id.btnAppoint).setOnClickListener {
            // Uses the raw ID extra rather than data.id, so the booking dialog does not depend on
            // the details having loaded.
            EstateRentDialog(this, null, intent.getStringExtra("ID")).setConfirmClick(View.OnClickListener {
                //确认后无额外操作
            }).show()
        }
        // The adapter asks for the house card through this listener, so the field is read at call
        // time rather than at registration; house is only assigned in bindData.
        adviserAdapter.setImListener(object : AdviserAdapter.ImListener {
            override fun getHouse(): ImHouseBean {
                return house
            }
        })
        findViewById<TextView>(R.id.btnAdvisoryPhone).setOnClickListener {
            // Does nothing when the adapter reports no first adviser. Otherwise it shows the
            // number and, on confirm, opens the dialer with it prefilled; a null tel becomes an
            // empty number.
            val bean = adviserAdapter.firstAdviser
            if (bean != null) {
                MessageDialog(this).setMessage(bean.tel ?: "").setConfirmClick(View.OnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${bean.tel ?: ""}")
                    startActivity(intent)
                }).show()
            }
        }

        // Starts the request chain; a missing extra gives null, which Gson's addProperty stores as
        // a JSON null.
        loadDetails(intent.getStringExtra("ID"))
    }

    override fun onStart() {
        super.onStart()
        // Banner auto-turning runs only between onStart and onStop.
        banner.startTurning()
    }

    override fun onResume() {
        super.onResume()
        // MapView needs the activity's resume, pause and destroy forwarded to it.
        findViewById<MapView>(R.id.mapView).onResume()
        mVideoView?.resume()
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
        // The map and the player are released before super.onDestroy.
        findViewById<MapView>(R.id.mapView).onDestroy()
        mVideoView?.release()
        super.onDestroy()
    }

    /**
     * Fills every view from data and is called once per successful details load. The tag row comes
     * first: a VR tag and a video tag when those URLs exist, then a picture tag when banner pages
     * remain beyond the media ones.
     */
    private fun bindData() {
        val userTags: MutableList<KeyValue> = ArrayList()
        if (!data.vr.isNullOrEmpty()) {
            userTags.add(KeyValue("VR", data.vr))
        }
        if (!data.video.isNullOrEmpty()) {
            userTags.add(KeyValue("视频", data.video))
        }
        // The row shows only when VR or video exists; a picture tag alone never makes it visible.
        findViewById<View>(R.id.rvTag).visibility = if (data.vr.isNullOrEmpty() && data.video.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The picture tag needs a page beyond the media pages. With exactly one of VR or video and
        // 3 pages, 3 > 1, so it is added. With both present and 2 pages, 2 > 2 fails and no
        // picture tag is added. With neither present and 1 page, 1 > 1 fails.
        if ((data.vr.isNullOrEmpty() || data.video.isNullOrEmpty()) && data.getBanner().size > 1 || (!data.vr.isNullOrEmpty() && !data.video.isNullOrEmpty() && data.getBanner().size > 2)) {
            //展示图片Tag
            userTags.add(KeyValue("图片", ""))
        }
        rvTagAdapter.resetNotify(userTags)

        val point = LatLng(data.lat, data.lng)
        // Zoom 18 centres the map closely on the house point.
        val mapStatus = MapStatus.Builder().target(point).zoom(18f)
        findViewById<MapView>(R.id.mapView).map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()))

        // The bubble is inflated without a parent and drawn to a bitmap. Anchor 0.5, 0.8 places
        // the house point at the horizontal centre, 80 percent down the bubble.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_map_bubble, null)
        view.findViewById<TextView>(R.id.tvName).text = data.buildingName
        view.findViewById<TextView>(R.id.tvAddress).text =data.address
        val option = MarkerOptions().anchor(0.5f, 0.8f).position(point).icon(BitmapDescriptorFactory.fromView(view)).animateType(MarkerOptions.MarkerAnimateType.none)
        findViewById<MapView>(R.id.mapView).map.addOverlay(option)

        banner.setPages(bannerAdapter, data.getBanner())
        val tvBannerCount = findViewById<TextView>(R.id.tvBannerCount)
        // Counter is 1-based from the current page, so 5 pages start at 1/5; with no pages it
        // reads 0/0.
        if (data.getBanner().size != 0) {
            tvBannerCount.text = "${banner.currentItem + 1}/${data.getBanner().size}"
        } else {
            tvBannerCount.text = "0/${data.getBanner().size}"
        }
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}
            override fun onPageSelected(index: Int) {
                // VR and video pages select the tag at the same position. Any later page selects
                // the picture tag that follows them.
                val mediaCount = (if (data.vr.isNullOrEmpty()) 0 else 1) + (if (data.video.isNullOrEmpty()) 0 else 1)
                if (index < mediaCount) {
                    rvTagAdapter.setPositon(index)
                } else {
                    rvTagAdapter.setPositon(mediaCount)
                }
                val tvBannerCount = findViewById<TextView>(R.id.tvBannerCount)
                // Index is 0-based, so index 2 of 5 pages shows 3/5.
                tvBannerCount.text = "${index + 1}/${data.getBanner().size}"
            }
        })

        tagAdapter.resetNotify(data.tagList)
        equipmentAdapter.resetNotify(data.equipmentList)

        findViewById<TextView>(R.id.tvTitle).text = data.title
        findViewById<TextView>(R.id.tvPrice).text = data.rentPrice
        findViewById<TextView>(R.id.tvDepositPrice).text = "租金(${data.depositPrice})"
        findViewById<TextView>(R.id.tvHouseType).text = "${data.roomCount}室${data.hallCount}厅${data.toiletCount}卫"
        findViewById<TextView>(R.id.tvAreaSize).text = data.houseArea
        findViewById<TextView>(R.id.tvDecoration).setColorText("装修：", data.decorateText, R.color.c_252525)
        findViewById<TextView>(R.id.tvOrientation).setColorText("朝向：", data.faceToText, R.color.c_252525)
        findViewById<TextView>(R.id.tvFloor).setColorText("楼层：", data.floorNum.toString(), R.color.c_252525)
        findViewById<TextView>(R.id.tvType).setColorText("类型：", data.buildingTypeText, R.color.c_252525)
        findViewById<TextView>(R.id.tvYears).setColorText("年代：", data.houseYear, R.color.c_252525)
        findViewById<TextView>(R.id.tvJointRent).setColorText("合租：", data.rentNeedInfo, R.color.c_252525)
        findViewById<TextView>(R.id.tvRaffic).setColorText("轨交：", data.routeInfo, R.color.c_252525)
        findViewById<TextView>(R.id.tvEstateName).text = "小区：${data.buildingName}"
        findViewById<TextView>(R.id.tvPostDate).text = data.pubTime
        findViewById<TextView>(R.id.tvHouseIntro).text = data.info

        // Selected state and count reflect the server's favourite values; collect changes both
        // afterwards.
        findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
        findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"

        // The card shown in adviser chats: the cover is the logo path formatted onto a fixed
        // assets host, the price is the rent price, and the house type is a fixed code.
        house = ImHouseBean()
        house.houseId = data.id
        house.cover = String.format("https://assets.example/%s", data.logo)
        house.title = data.title
        house.address = data.address
        house.price = data.rentPrice
        house.houseType = "3"
    }

    /**
     * The dialog is created once and reused. Its callback reads data when a platform is picked, so
     * later changes to data still apply.
     */
    private fun share() {
        if (!::data.isInitialized) return
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, true) { share_media: SHARE_MEDIA ->
                if (share_media == SHARE_MEDIA.MORE) {
                    loadSharePictures()
                    return@ShareDialog
                }
                if (data.shareUrl.isNullOrEmpty()) {
                    return@ShareDialog
                }
                when (share_media) {
                    // WeChat gets a mini program built from shareUrl2 as both web page and path.
                    // Other platforms get a web link to shareUrl.
                    SHARE_MEDIA.WEIXIN -> {
                        val minProgram = UMMin(data.shareUrl2 ?: "")
                        // A missing share icon falls back to the app logo resource.
                        if (data.shareIcon.isNullOrEmpty()) {
                            minProgram.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            minProgram.setThumb(UMImage(this, data.shareIcon))
                        }
                        // Without a share title the app name is used; the web branch below passes
                        // title and description through as they are.
                        minProgram.title = data.shareTitle ?: getString(R.string.app_name)
                        minProgram.description = data.shareDesc ?: ""
                        minProgram.setPath(data.shareUrl2 ?: "")
                        minProgram.setUserName("MINI_PROGRAM_USER_NAME")
                        ShareAction(this).withMedia(minProgram).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(null).share()
                    }
                    else -> {
                        val web = UMWeb(data.shareUrl)
                        if (data.shareIcon.isNullOrEmpty()) {
                            web.setThumb(UMImage(this, R.mipmap.logo))
                        } else {
                            web.setThumb(UMImage(this, data.shareIcon))
                        }
                        web.title = data.shareTitle
                        web.description = data.shareDesc
                        ShareAction(this).setPlatform(share_media).withMedia(web).setCallback(null).share()
                    }
                }
            }
        }
        shareDialog!!.show()
    }

    /**
     * Success needs transport success, a parsed bean, httpCheck passing and non-null data.
     * Otherwise the loading dialog is closed, since no later request follows, and the error is
     * shown.
     */
    private fun loadDetails(id: String?) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", id)
        dialogJsonHttp(true, HttpConfig.rentalHouseDetails(json), json, { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, HouseDetailsRentalBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                data = bean.data
                bindData()
                loadAdviser()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Fetches the first page of at most 3 advisers for this house; success continues to the
     * same-estate houses.
     */
    private fun loadAdviser() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", data.id)
        json.addProperty("page", 1)
        json.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.houseAdviserList(HouseType.Rental, json), json, { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, AdviserBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                adviserAdapter.resetNotify(bean.data.items)
                loadSameEstateHouse()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Last step of the chain: the first page of up to 3 rental houses in the same building. The
     * response is parsed with a TypeToken because the list bean is generic.
     */
    private fun loadSameEstateHouse() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("buildingId", data.buildingId)
        json.addProperty("page", 1)
        json.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.getHouseList(HouseType.Rental, json), json) { success: Boolean, result: String ->
            val bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentRental>?>(result, object : TypeToken<HouseListBean<HouseResidentRental>?>() {})
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                sameAdapter.resetNotify(bean.data.items)
                // The more button shows the server total, not the shown count; a totalCount of 12
                // gives 查看更多(共12套). It is hidden when the list is null or empty.
                if (!bean.data.items.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.btnHouseMore).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnHouseMore).text = "查看更多(共${bean.data.totalCount}套)"
                } else {
                    findViewById<TextView>(R.id.btnHouseMore).visibility = View.GONE
                }
                findViewById<View>(R.id.contentView).visibility = View.VISIBLE
            } else {
                // On failure the content view stays hidden.
                showError(result, bean)
            }
        }
    }

    /**
     * The request adds or removes the favourite according to the current isFav. Only after success
     * are isFav and favCount flipped locally, so a count of 4 becomes 3 when unfavourited.
     */
    private fun collect() {
        if (!::data.isInitialized) return
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", data.id)
        json.addProperty("type", 2)
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, json), json) { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                data.isFav = !data.isFav
                if (data.isFav) data.favCount++ else data.favCount--
                findViewById<TextView>(R.id.btnAttention).isSelected = data.isFav
                findViewById<TextView>(R.id.btnAttention).text = "关注(${data.favCount})"
            } else {
                showError(result, bean)
            }
        }
    }

    /**
     * Requests poster images for this house. A null or empty list shows a toast instead of the
     * poster dialog.
     */
    private fun loadSharePictures() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", data.id)
        json.addProperty("type", 10)
        dialogJsonHttp(true, HttpConfig.loadSharePicture(json), json, { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, StringListBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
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

    /**
     * Binds each equipment name string to a cell of the four-column grid set up in onCreate.
     */
    private inner class EquipmentAdapter : BaseRecyclerAdapter<String>(this@HouseDetailsRentalUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_rental_equipment, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tvEquipment).text = bean
        }
    }
}
