/*
 * Shows the details of one residential community, looked up by the id that start puts in the
 * intent. onCreate wires the banner, two info lists, a gesture-free map, a house list and two
 * tabs, hides the content, then calls loadDetails. A successful load stores the response in data,
 * bindData fills every view from it, and the second-hand tab is clicked in code to fetch the first
 * three listings. data is shared state that the map click, tabClick, bindData and collect all
 * read, so it must be loaded first. Lifecycle callbacks pass through to the MapView and start and
 * stop the banner's auto-turning.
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
import com.base.library.dialog.MessageDialog
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.google.gson.reflect.TypeToken
import com.fensator.app.adapter.JJLBannerAdapter
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseInfoAdapter
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.CommunityDetailsBean
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

//小区详情
class CommunityDetailsUI : JiaJiaLeShadeActionBarUI() {
    companion object {
        /**
         * Puts houseId under the "ID" extra, which is the only input loadDetails sends as the
         * community id; a null id is passed along as is.
         */
        fun start(context: Context, houseId: String?) {
            val intent = Intent(context, CommunityDetailsUI::class.java)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }

    private lateinit var infoGridAdapter: HouseInfoAdapter
    private lateinit var infoLinearAdapter: HouseInfoAdapter
    private lateinit var bannerAdapter: JJLBannerAdapter
    private lateinit var banner: ConvenientBanner<String>
    private lateinit var houseAdapter: HouseListAdapter
    /**
     * Assigned only when loadDetails succeeds; of the members that read it, only collect checks
     * first whether it is set.
     */
    private lateinit var data: CommunityDetailsBean.CommunityDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_community_details)
        setTitle("小区详情")
        findViewById<ConstraintLayout>(R.id.bottomLayout).setShadow()
        // Stays hidden until the details request succeeds, so an empty layout is never shown.
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE

        // Passes only the vertical change to scroll; scrolling from 280 to 300 gives +20,
        // scrolling back up gives a negative value.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { nestedScrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int -> scroll(scrollY - oldScrollY) }

        banner = findViewById(R.id.banner)
        banner.setPointViewVisible(false)
        bannerAdapter = JJLBannerAdapter(this)

        // One 13dp value in pixels serves as both gaps of the grid and as the row gap of the
        // linear info list.
        val padding = DisplayUtil.dp2px(13f)
        findViewById<RecyclerView>(R.id.infoGridRecycler).layoutManager = GridLayoutManager(this, 2)
        // With nested scrolling off, the outer NestedScrollView scrolls all content as one page
        // instead of each list scrolling on its own.
        findViewById<RecyclerView>(R.id.infoGridRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.infoGridRecycler).addItemDecoration(GridDecoration(this).setDivider(padding, padding))
        infoGridAdapter = HouseInfoAdapter(this)
        findViewById<RecyclerView>(R.id.infoGridRecycler).adapter = infoGridAdapter

        findViewById<RecyclerView>(R.id.infoLinearRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.infoLinearRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.infoLinearRecycler).addItemDecoration(LinearDecoration(this).setDivider(padding))
        infoLinearAdapter = HouseInfoAdapter(this)
        findViewById<RecyclerView>(R.id.infoLinearRecycler).adapter = infoLinearAdapter

        findViewById<MapView>(R.id.mapView).showZoomControls(false)
        findViewById<MapView>(R.id.mapView).showScaleControl(false)
        var map = findViewById<MapView>(R.id.mapView).map
        // The map works as a fixed preview; the only way to interact with it is the tap handled
        // below.
        map.uiSettings.setAllGesturesEnabled(false)
        findViewById<MapView>(R.id.mapView).map.setOnMapClickListener(object : BaiduMap.OnMapClickListener{
            override fun onMapClick(latLng: LatLng) {
                // Opens the nearby-map screen centred on the loaded community's coordinates.
                EstateMapNearbyUI.start(this@CommunityDetailsUI, LatLng(data.lat,data.lng))
            }
            override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                return false
            }
        })

        findViewById<RecyclerView>(R.id.houseRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.houseRecycler).isNestedScrollingEnabled = false
        // A 0.5dp divider in R.color.divider, with footerLine(true) also requesting a line after
        // the last item.
        findViewById<RecyclerView>(R.id.houseRecycler).addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true)!!)
        houseAdapter = HouseListAdapter(this)
        findViewById<RecyclerView>(R.id.houseRecycler).adapter = houseAdapter

        findViewById<TextView>(R.id.btnSecond).setOnClickListener { v: View? -> tabClick(v!!, HouseType.Second) }
        findViewById<TextView>(R.id.btnRental).setOnClickListener { v: View? -> tabClick(v!!, HouseType.Rental) }

        // The whole bottom bar acts as the follow/unfollow toggle.
        findViewById<ConstraintLayout>(R.id.bottomLayout).setOnClickListener { v -> collect() }
        loadDetails()
    }

    /**
     * Tapping the tab that is already selected does nothing, so repeated taps send no new request.
     * The request asks for page 1 with pageSize 3 for this community's id. Tab selection changes
     * only after a successful response, so a failed request leaves the previous tab and list in
     * place.
     */
    private fun tabClick(tabView: View, type: HouseType) {
        if (tabView.isSelected) {
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("buildingId", data.id)
        params.addProperty("page", 1)
        params.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.getHouseList(type, params), params, { success: Boolean, result: String ->
            val httpType: TypeToken<*> = when (type) {
                // The token decides which item class the JSON is parsed into: Second gives
                // HouseResidentSecond, every other HouseType gives HouseResidentRental.
                HouseType.Second -> object : TypeToken<HouseListBean<HouseResidentSecond?>?>() {}
                else -> object : TypeToken<HouseListBean<HouseResidentRental?>?>() {}
            }
            val bean = JsonUtil.getTypeBean(result, httpType) as HouseListBean<out HouseBean>?
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.btnSecond).isSelected = false
                findViewById<TextView>(R.id.btnRental).isSelected = false
                tabView.isSelected = true
                houseAdapter.resetNotify(bean.data!!.items)
                // The "more" button appears only when items came back; its label carries the
                // server's totalCount, so 12 gives "查看更多(共12套)". The listener is set again each
                // time so it opens the list for the tab that is now active.
                if (!bean.data!!.items.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.btnHouseMore).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.btnHouseMore).setOnClickListener { v: View? ->
                        HouseListCommunityUI.start(this, type, data.name, data.id)
                    }
                    findViewById<TextView>(R.id.btnHouseMore).text = "查看更多(共" + bean.data!!.totalCount + "套)"
                } else {
                    findViewById<TextView>(R.id.btnHouseMore).visibility = View.GONE
                }
            } else {
                showError(result, bean)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The MapView is told about resume, pause and destroy here because it does not follow the
        // activity lifecycle by itself.
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onStart() {
        super.onStart()
        // Auto-turning runs only between onStart and onStop, so it stops while the screen is not
        // visible.
        banner.startTurning()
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

    /**
     * Needs data to be set, and is called only from a successful loadDetails. It fills the map,
     * info lists, banner, texts and bottom bar.
     */
    private fun bindData() {
        val target = LatLng(data.lat, data.lng)
        // Moves the camera to the community at zoom level 18.
        val statusBuilder = MapStatus.Builder().target(target).zoom(18f)
        findViewById<MapView>(R.id.mapView).map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()))
        //气泡
        val bubble = LayoutInflater.from(this)
                .inflate(R.layout.layout_map_bubble, null)
        bubble.findViewById<TextView>(R.id.tvName).text = data.name
        bubble.findViewById<TextView>(R.id.tvAddress).text = data.address
        //标注
        val bitmap = BitmapDescriptorFactory.fromView(bubble)
        // Anchor (0.5, 0.8) puts the point at the bubble's horizontal centre, 80% of the way down
        // its height.
        val markerOption = MarkerOptions().anchor(0.5f,0.8f).position(target).icon(bitmap).animateType(MarkerOptions.MarkerAnimateType.none)
        findViewById<MapView>(R.id.mapView).map.addOverlay(markerOption)
        //信息
        val hints = arrayOf(
                KeyValue("年代：　　", data.year),
                KeyValue("楼型：　　", data.buildingType),
                KeyValue("楼栋总数：", data.buildingCount),
                KeyValue("房屋总数：", data.houseCount),
                KeyValue("车位配比：", data.parkingRate),
                KeyValue("停车费：　", data.parkingFee))
        // The six short fields fill the two-column grid as three rows; the four longer ones follow
        // in single-column rows.
        infoGridAdapter.resetNotify(mutableListOf(*hints))
        infoLinearAdapter.resetNotify(mutableListOf(
                KeyValue("车位数：　", data.carNum),
                KeyValue("物业公司：", data.propertyName),
                KeyValue("物业费用：", data.propertyCost),
                KeyValue("开发商：　", data.developer)))
        //Banner
        banner.setPages(bannerAdapter, data.getBanner())
        // The counter shows the current page plus one over the total, so five images start at
        // "1/5"; with no images both branches give "0/0".
        if (data.getBanner().size != 0) {
            findViewById<TextView>(R.id.tvBannerCount).text = "${banner.currentItem + 1}/${data.getBanner().size}"
        } else {
            findViewById<TextView>(R.id.tvBannerCount).text = "0/${data.getBanner().size}"
        }
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(p0: RecyclerView?, p1: Int) {
            }

            override fun onScrolled(p0: RecyclerView?, p1: Int, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the counter in step with swipes and auto-turning, using the 0-based
                // position plus one.
                findViewById<TextView>(R.id.tvBannerCount).text = "${position + 1}/${data.getBanner().size}"
            }
        })
        //描述
        findViewById<TextView>(R.id.tvName).text = data.name
        findViewById<TextView>(R.id.tvAddress).text = data.address
        findViewById<TextView>(R.id.tvDescription).text = data.buildingInfo

        findViewById<TextView>(R.id.tvTraffic).text = data.route
        // The route row shows only when there is route text; a null route also leaves the TextView
        // empty and hides the row.
        findViewById<LinearLayout>(R.id.routeLayout).visibility = if (findViewById<TextView>(R.id.tvTraffic).text.isNotEmpty()) View.VISIBLE else View.GONE

        findViewById<ConstraintLayout>(R.id.bottomLayout).isSelected = data.isFav
        // The label is taken from the bar's selected state, so text and highlight always agree.
        findViewById<TextView>(R.id.btnAttention).text = if (findViewById<ConstraintLayout>(R.id.bottomLayout).isSelected) "已关注" else "关注"
        findViewById<TextView>(R.id.btnAdvisoryPhone).setOnClickListener {
            // The dialog shows the phone number, or an empty message if there is none; confirming
            // opens the dialer with "tel:" followed by the number.
            val messageDialog = MessageDialog(this).setMessage(data.tel ?: "").setConfirmClick(View.OnClickListener { v -> this@CommunityDetailsUI.startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:" + data.tel))) })
            messageDialog.show()
        }
    }


    /**
     * Sends the id from the intent with a loading dialog. On success it stores the data, binds it,
     * shows the content and loads the default listing tab; on any failure it closes the loading
     * dialog and reports the error.
     */
    private fun loadDetails() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", intent.getStringExtra("ID"))
        dialogJsonHttp(true,HttpConfig.communityDetails(params), params,
        { success: Boolean, result: String ->
            val bean  = JsonUtil.getBean(result, CommunityDetailsBean::class.java);
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                    data = bean.data!!
                    bindData()
                    findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                    // callOnClick runs the second-hand tab's listener directly; no tab is selected
                    // yet, so tabClick fetches the Second listings.
                    findViewById<TextView>(R.id.btnSecond).callOnClick()
            } else {
                    closeLoadingDialog()
                    showError(result, bean)
            }
        }, false)
    }

    /**
     * Does nothing until the details have loaded. It sends the community id with type 3 and passes
     * the opposite of the current isFav to HttpConfig.collect.
     */
    private fun collect() {
        if (!::data.isInitialized) return
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.id)
        params.addProperty("type", 3)
        dialogJsonHttp(true, HttpConfig.collect(!data.isFav, params), params,
                { success: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        // The local flag flips only after the server accepts the change, so a
                        // failed request leaves the bar and label unchanged.
                        data.isFav = !data.isFav;
                        findViewById<ConstraintLayout>(R.id.bottomLayout).isSelected = data.isFav
                        findViewById<TextView>(R.id.btnAttention).text = if (findViewById<ConstraintLayout>(R.id.bottomLayout).isSelected) "已关注" else "关注"
                    } else {
                        showError(result, bean)
                    }
                })
    }
}
