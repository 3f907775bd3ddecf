/*
 * Runs a map-based house search screen. Two things are sent to a map-house request: the visible
 * map bounds and zoom, and the current filter choices. The result is stored in data and drawn
 * either as circle markers or, at zoom 16 and above, as content bubbles. Until a first location is
 * found, by geocoding the stored city or by starting the location client, tab and filter taps only
 * start that lookup. Filter options load from the server on the first tap, which then re-clicks
 * its button. While the card row or community panel is visible, map moves don't reload. The pull
 * list loads paged listings with the same filters.
 */
package com.elsaren.estate.ui

import android.Manifest
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.BDLocationManager
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.base.library.setMultipleClick
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.AreaBean
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.MapHouseBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

import kotlinx.android.synthetic.main.ui_estate_map_house.*
import kotlinx.android.synthetic.main.title_estate_search_orange.btnSearch
import org.jetbrains.anko.doAsync

/**
 * 地图找房
 */
class EstateMapHouseUI : EstateFullActionBarSearchUI() {
    /**
     * Location permission is requested before the screen opens; StartMapHouseHandler carries the
     * house type to use once the request is answered.
     */
    companion object {
        fun start(context: BaseUI, houseType: HouseType) {
            context.requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), StartMapHouseHandler(context, houseType))
        }
    }
    /**
     * Last zoom from a finished map move. Requests send it truncated to Int, and it picks how
     * markers are drawn. A tab switch resets it to 14.
     */
    private var zoom = 14f
    /**
     * True until a location is known, either from the location callback or from a geocode that
     * returned a position; while true, tab and filter taps only call requestLocation.
     */
    private var isFirst = true
    private lateinit var location: BDLocationManager
    lateinit var houseType: HouseType
    lateinit var newHouseAdapter: NewHouseAdapter
    private lateinit var houseListAdapter: HouseListAdapter

    /**
     * Assigned only by a successful loadMapHouse; drawCircleBubble reads it, so calling that
     * before the first load throws UninitializedPropertyAccessException.
     */
    lateinit var data: MapHouseBean.MapHouseData
    /**
     * southwest and northeast are set only in onMapStatusChangeFinish, so loadMapHouse must not
     * run before a map move has finished.
     */
    private lateinit var southwest: LatLng
    private lateinit var northeast: LatLng
    /**
     * Geocoded centre of the stored city; tabClick prefers it over the application-wide latLng
     * when recentring.
     */
    private var cityLatLng: LatLng? = null
    /**
     * One shared flag for the price, type and more panels, because one loadFilter request fills
     * all three; cleared on a tab switch since options are fetched per house type.
     */
    private var otherFilterLoad = false
    /**
     * Sent as-is, null included, with every list request.
     */
    var buildingId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "Type" extra must hold a HouseType; a missing or different value makes this cast
        // throw.
        houseType = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_map_house, false)
        btnSearch.setOnClickListener { SearchHouseUI.start(this@EstateMapHouseUI, houseType) }
        tabNew.setOnClickListener { tabClick(it, HouseType.New) }
        tabSecond.setOnClickListener { tabClick(it, HouseType.Second) }
        tabRental.setOnClickListener { tabClick(it, HouseType.Rental) }
        communityLayout.setOnClickListener(NoOpClickListener)
        btnFill.setMultipleClick(FillButtonAction(this))
        // filterLoader is a property initialised at construction, so it already exists here; its
        // dismiss callback updates the labels and can trigger a reload.
        filtrateGroup.setDataSelectListener(filterLoader)
        // Each button pairs its label with its panel; filterClick decides whether to fetch options
        // first or just toggle the panel.
        btnFiltrate1.setOnClickListener {
            filterClick(it, tvFiltrate1, filtrateArea)
        }
        btnFiltrate2.setOnClickListener {
            filterClick(it, tvFiltrate2, filtratePrice)
        }
        btnFiltrate3.setOnClickListener {
            filterClick(it, tvFiltrate3, filtrateType)
        }
        btnFiltrate4.setOnClickListener {
            filterClick(it, tvFiltrate4, filtrateMore)
        }
        newHouseRecycler.setShadow()
        communityLayout.setShadow()
        newHouseRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        EstateMapHouseSnapHelper(this).attachToRecyclerView(newHouseRecycler)
        newHouseAdapter = NewHouseAdapter()
        newHouseRecycler.adapter = newHouseAdapter
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setColor(R.color.divider).setDivider(DisplayUtil.dp2px(0.5f)).footerLine(true))
        houseListAdapter = HouseListAdapter(this)
        pullView.adapter = houseListAdapter
        pullView.setPullEnable(true, true)
        // A pull refresh passes isRefresh as both isReset and isRefresh. It therefore cancels
        // every request tagged with this activity, an in-flight map load included, and empties the
        // list; load-more keeps both.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadHouseList(isRefresh, isRefresh, page)
            }
        })
        mapView.map.isMyLocationEnabled = true
        val descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.estate_baidu_location)
        // FOLLOWING mode keeps the location layer tracking the user's position with the custom
        // icon.
        val configuration = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, descriptor)
        mapView.map.setMyLocationConfiguration(configuration)
        mapView.map.setOnMapStatusChangeListener(object :BaiduMap.OnMapStatusChangeListener{
            override fun onMapStatusChangeStart(mapStatus: MapStatus) {

            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {

            }

            override fun onMapStatusChange(mapStatus: MapStatus) {

            }

            override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
                // While the card row or community panel is open, moves are ignored, so panning to
                // a selected marker doesn't replace the markers under it.
                if (newHouseRecycler.visibility != View.VISIBLE && communityLayout.visibility != View.VISIBLE) {
                    southwest = mapStatus.bound.southwest
                    northeast = mapStatus.bound.northeast
                    zoom = mapStatus.zoom
                    loadMapHouse()
                }
            }
        })
        mapView.map.setOnMapClickListener(object :BaiduMap.OnMapClickListener{
            override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                return false
            }

            override fun onMapClick(latLng: LatLng) {
                // Tapping the map closes an open panel. The map's bottom is reattached to the card
                // row's top, bubbles are redrawn with no selection, and both panels are hidden.
                // This is the same as goneBubble, minus the return value.
                if (newHouseRecycler.visibility == View.VISIBLE || communityLayout.visibility == View.VISIBLE) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(mapConstraintLayout)
                    constraintSet.connect(R.id.mapView, ConstraintSet.BOTTOM, R.id.newHouseRecycler, ConstraintSet.TOP)
                    constraintSet.applyTo(mapConstraintLayout)
                    drawBubble()
                    newHouseRecycler.visibility = View.GONE
                    communityLayout.visibility = View.GONE
                }
            }
        })
        mapView.map.setOnMarkerClickListener(MapMarkerClickListener(this))
        mapView.showScaleControl(false)
        mapView.showZoomControls(false)
        mapView.map.uiSettings.isOverlookingGesturesEnabled = false
        // The callback stops the client after its first fix and clears isFirst. It also sets the
        // location dot and animates to the fix. That camera move is what leads the status-change
        // listener to the first marker load.
        location = BDLocationManager(this) {
            isFirst = false
            location.stop()
            closeLoadingDialog()
            mapView.map.setMyLocationData(MyLocationData.Builder().latitude(it.latitude).longitude(it.longitude).build())
            mapMoveToLocation(LatLng(it.latitude, it.longitude))
        }
        // Clicking the initial tab goes through tabClick while isFirst is true, so it only marks
        // that tab selected and starts the location request. Any other type starts nothing.
        when (houseType) {
            HouseType.New -> tabNew.callOnClick()
            HouseType.Second -> tabSecond.callOnClick()
            HouseType.Rental -> tabRental.callOnClick()
            else -> {}
        }
    }

    override fun onBackPressed() {
        // An open filter panel is closed first, and the activity stays.
        if (filtrateGroup.isShow) {
            filtrateGroup.showingFilter?.dismiss(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        // The location client is stopped before the map is destroyed, so a late fix doesn't reach
        // a destroyed map.
        location.stop()
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Attaches the map's bottom to the top of bottomTopId, with margin in pixels (default 0),
     * keeping the other constraints cloned from the layout.
     */
    fun mapViewConstraintSet(bottomTopId: Int, margin: Int = 0) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(mapConstraintLayout)
        constraintSet.connect(R.id.mapView, ConstraintSet.BOTTOM, bottomTopId, ConstraintSet.TOP, margin)
        constraintSet.applyTo(mapConstraintLayout)
    }

    /**
     * Returns true when a panel was open and has now been closed, so callers treat the tap as used
     * up.
     */
    private fun goneBubble(): Boolean {
        //显示出了气泡框
        if (newHouseRecycler.visibility == View.VISIBLE || communityLayout.visibility == View.VISIBLE) {
            mapViewConstraintSet(R.id.newHouseRecycler)
            drawBubble()
            newHouseRecycler.visibility = View.GONE
            communityLayout.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * The guards run in order: find a location first, then close a panel, then close an open
     * filter, then ignore a repeat tap on the selected tab. Only a real switch goes on. It resets
     * all four filters and labels, switches the type, and clears the map. It also resets zoom to
     * 14 and moves to the city or app location. If both are null the map isn't moved, so nothing
     * reloads.
     */
    private fun tabClick(tab: View, houseType: HouseType) {
        if (isFirst) {
            tab.isSelected = true
            requestLocation()
            return
        }
        if (goneBubble()) {
            return
        }
        if (filtrateGroup.isShow) {
            filtrateGroup.showingFilter?.dismiss(false)
            return
        }
        if (tab.isSelected) {
            return
        }
        filtrateArea.saveDataReset()
        filtratePrice.saveDataReset()
        filtrateType.saveDataReset()
        filtrateMore.saveDataReset()
        tvFiltrate1.isSelected = false
        tvFiltrate2.isSelected = false
        tvFiltrate3.isSelected = false
        tvFiltrate4.isSelected = false
        tvFiltrate1.text = ""
        tvFiltrate2.text = ""
        tvFiltrate3.text = ""
        tvFiltrate4.text = ""
        otherFilterLoad = false
        this.houseType = houseType
        tabNew.isSelected = false
        tabSecond.isSelected = false
        tabRental.isSelected = false
        tab.isSelected = true
        mapView.map.clear()
        zoom = 14f
        when {
            cityLatLng != null -> mapMoveToLocation(cityLatLng!!, zoom)
            JiaJiaLeApplication.latLng != null -> mapMoveToLocation(JiaJiaLeApplication.latLng!!, zoom)
        }
    }

    /**
     * Uses the same guard order as tabClick, except that no tab state is touched.
     */
    private fun filterClick(btnFilter: View, tvFilter: View, filterView: FiltrateView) {
        if (isFirst) {
            requestLocation()
            return
        }
        if (goneBubble()) {
            return
        }
        when (filterView) {
            // The area panel tracks its own loaded state; the other three rely on otherFilterLoad.
            filtrateArea -> if (!filtrateArea.hasFilterData) { //加载区域
                loadFilterArea(btnFilter)
            } else {
                filtrateGroup.showOrDismiss(tvFilter, filterView)
            }
            else -> if (!otherFilterLoad) { //加载其它筛选条件
                loadFilter(btnFilter)
            } else {
                filtrateGroup.showOrDismiss(tvFilter, filterView)
            }
        }
    }

    /**
     * moveZoom defaults to the current zoom, so a recentre keeps the zoom level unless one is
     * given.
     */
    fun mapMoveToLocation(latlng: LatLng, moveZoom: Float = zoom) {
        val builder = MapStatus.Builder().target(latlng).zoom(moveZoom)
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /**
     * The loading dialog is shown first and closed by whichever path answers.
     */
    private fun requestLocation() {
        showLoadingDialog(true, false)
        val cityName = JiaJiaLeApplication.city?.areaName
        // With no stored city name the device location is used; the client is started only if it
        // isn't running already.
        if (cityName == null) {
            if (!location.client.isStarted) {
                location.start()
            }
        } else {
            GeoCoder.newInstance().run {
                setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener{
                    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {

                    }

                    override fun onGetGeoCodeResult(result: GeoCodeResult) {
                        // The listener is removed after the first result, so later results from
                        // this GeoCoder are ignored.
                        this@run.setOnGetGeoCodeResultListener(null)
                        closeLoadingDialog()
                        // A result with no location closes the dialog but leaves isFirst true, so
                        // the next tab or filter tap tries again.
                        val latLng = result.location ?: return
                        isFirst = false
                        cityLatLng = latLng
                        mapMoveToLocation(latLng)
                    }
                })
                // The city name serves as both city and address, so the result is the city's own
                // position.
                geocode(GeoCodeOption().city(cityName).address(cityName))
            }
        }
    }

    /**
     * The work runs in DrawBubbleTask through doAsync, and selectPosition is passed on unchanged.
     */
    fun drawBubble(selectPosition:Int?=null) {
        doAsync(task = DrawBubbleTask(this,selectPosition))
    }

    /**
     * Redraws circle markers from scratch. At zoom 14 and above centerAreaList is used, below it
     * areaList. For example, at zoom 12 the areaList items are drawn and each bundle gets zoom 14;
     * at 15, centerAreaList is drawn and each gets 16.
     */
    private fun drawCircleBubble(zoom: Int) {
        doAsync {
            mapView.map.clear()
            val markers = ArrayList<OverlayOptions>()
            val areas = if (zoom >= 14) data.centerAreaList else data.areaList
            // If the chosen list is null the map stays cleared with no markers.
            areas?.let {
                for (a in 0 until it.size) {
                    val item = it[a]
                    // Items without both coordinates are skipped rather than placed at a default
                    // point.
                    if (item.lat.isNullOrEmpty() || item.lng.isNullOrEmpty()) {
                        continue
                    }
                    // Each marker's extra info carries the next zoom level and the area item it
                    // was drawn for.
                    val bundle = Bundle()
                    bundle.putInt("zoom", if (zoom < 14) 14 else 16)
                    bundle.putParcelable("Data", item)
                    val customView = LayoutInflater.from(this@EstateMapHouseUI).inflate(R.layout.layout_estate_map_circle, null)
                    customView.findViewById<TextView>(R.id.tvName).text = item.name
                    customView.findViewById<TextView>(R.id.tvTotal).text = "${item.count}个楼盘"
                    val bitmapDescriptor = BitmapDescriptorFactory.fromView(customView)
                    val option = MarkerOptions().extraInfo(bundle).position(LatLng(item.lat!!.toDouble(), item.lng!!.toDouble()))
                        .icon(bitmapDescriptor).draggable(false)
                    markers.add(option)
                }
                // All markers are added in one addOverlays call after the loop.
                mapView.map.addOverlays(markers)
            }

        }
    }

    private fun loadMapHouse() {
        // Cancelling every request tagged with this activity first means only the newest
        // viewport's response is applied. This also drops a pending list page.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", "")
        params.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        // X is longitude and Y latitude, for the south-west and north-east corners.
        params.addProperty("leftX", southwest.longitude)
        params.addProperty("leftY", southwest.latitude)
        params.addProperty("rightX", northeast.longitude)
        params.addProperty("rightY", northeast.latitude)
        params.addProperty("zoom", zoom.toInt())
        // The area panel's paramsKey names the parameter that holds its saved choice. For "subway"
        // and "areaName" a second parameter carries centerArea.
        if (filtrateArea.paramsKey.isNotEmpty()) {
            params.addProperty(filtrateArea.paramsKey, filtrateArea.saveData?.name)
        }
        when (filtrateArea.paramsKey) {
            "subway" -> params.addProperty("siteName", filtrateArea.centerArea)
            "areaName" -> params.addProperty("centerAreaName", filtrateArea.centerArea)
        }
        filtratePrice.saveData?.value?.let {
            params.addProperty(filtratePrice.paramsKey, it)
        }
        filtrateType.getFilterOptions()?.let {
            params.addProperty("houseType", it)
        }
        // The more panel's saved choices are looked up by row position. Rows with no saved value
        // are skipped, and each key comes from the adapter row at the same position.
        for (x in 0 until (filtrateMore.adapter.datas?.size ?: 0)) {
            val item = filtrateMore.saveData.get(x)
            item?.value?.let {
                params.addProperty(filtrateMore.adapter.datas!![x].paramsKey, it)
            }
        }
        jsonHttp(HttpConfig.mapHouseList(houseType, params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, MapHouseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                data = bean.data!!
                // The choice is made on the truncated zoom. For example, 16.4 becomes 16, which
                // draws content bubbles, but only when items is non-null. 15.9 becomes 15, which
                // draws circle markers from centerAreaList. 13.2 becomes 13, which draws circle
                // markers from areaList.
                when {
                    zoom.toInt() >= 16 -> data.items?.let {
                        //内容泡
                        drawBubble()
                    }
                    zoom.toInt() >= 14 -> drawCircleBubble(zoom.toInt())//小圓泡state
                    else -> drawCircleBubble(zoom.toInt())
                }
            } else {
                // On failure the error is shown and the markers already on the map stay as they
                // were.
                showError(result, bean)
            }
        })
    }

    /**
     * isReset cancels every request tagged with this activity, including map loads, and empties
     * the list. The pull listener passes isRefresh.
     */
    fun loadHouseList(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        // The adapter is emptied before the request, so a refresh shows an empty list until the
        // response arrives.
        if (isReset) {
            HttpManager.cancelHttpWithTag(this)
            houseListAdapter.resetNotify(null)
        }
        val params = HttpConfig.createJsonParams()
        if (filtrateArea.paramsKey.isNotEmpty()) {
            params.addProperty(filtrateArea.paramsKey, filtrateArea.saveData?.name)
        }
        when (filtrateArea.paramsKey) {
            "subway" -> params.addProperty("siteName", filtrateArea.centerArea)
            "areaName" -> params.addProperty("centerAreaName", filtrateArea.centerArea)
        }
        filtratePrice.saveData?.value?.let {
            params.addProperty(filtratePrice.paramsKey, it)
        }
        filtrateType.getFilterOptions()?.let {
            params.addProperty("houseType", it)
        }
        for (x in 0 until (filtrateMore.adapter.datas?.size ?: 0)) {
            val item = filtrateMore.saveData.get(x)
            item?.value?.let {
                params.addProperty(filtrateMore.adapter.datas!![x].paramsKey, it)
            }
        }
        filtratePrice.saveData?.value?.let {
            params.addProperty(filtratePrice.paramsKey, it)
        }
        filtrateType.getFilterOptions()?.let {
            params.addProperty("houseType", it)
        }
        for (x in 0 until (filtrateMore.adapter.datas?.size ?: 0)) {
            val item = filtrateMore.saveData.get(x)
            item?.value?.let {
                params.addProperty(filtrateMore.adapter.datas!![x].paramsKey, it)
            }
        }
        // Listing-only parameters: buildingId, the search button's text as keyword, the city name,
        // and paging with 10 items per page.
        params.addProperty("buildingId", buildingId)
        params.addProperty("keyword", btnSearch.text.toString())
        params.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getHouseList(houseType, params), params, { isSuccess, result ->
            val bean = when (houseType) {
                HouseType.Second -> JsonUtil.getTypeBean(result, object : TypeToken<HouseListBean<HouseListBean.SecondData>>() {})
                HouseType.Rental -> JsonUtil.getTypeBean(result, object : TypeToken<HouseListBean<HouseListBean.RentalData>>() {})
                else -> JsonUtil.getTypeBean(result, object : TypeToken<HouseListBean<HouseListBean.NewData>>() {})
            }
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces the rows and a page load appends them. hasNext(page) tells
                // pullView whether to keep load-more enabled.
                if (isRefresh) {
                    houseListAdapter.resetNotify(bean.data!!.items)
                } else {
                    houseListAdapter.addNotify(bean.data!!.items)
                }
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                pullView.loadError(isRefresh)
                // The error message is shown only for refreshes; a failed page load is reported to
                // pullView alone.
                if (isRefresh) {
                    showError(result, bean)
                }
            }
        })
    }

    /**
     * Runs when a filter panel closes. It sets the matching label's text, and marks the label
     * selected when that filter has a value.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            when (view) {
                filtrateArea -> {
                    // The area label's hint is passed in. A null result means no area was chosen,
                    // and the label is deselected.
                    val filterText = filtrateArea.getFilterText(tvFiltrate1.hint.toString())
                    tvFiltrate1.isSelected = filterText != null
                    tvFiltrate1.text = filterText
                }
                filtratePrice -> {
                    val bean = filtratePrice.saveData
                    tvFiltrate2.isSelected = bean != null
                    tvFiltrate2.text = bean?.text ?: ""
                }
                filtrateType -> {
                    val saveData = filtrateType.saveData
                    tvFiltrate3.isSelected = saveData.isNotEmpty()
                    // No choice gives an empty label and one choice gives its text. Several
                    // choices give a count, so three types become the format string filled with 3.
                    tvFiltrate3.text = when {
                        saveData.isEmpty() -> ""
                        saveData.size > 1 -> String.format(getString(R.string.estate_filtrate_type_s), saveData.size)
                        else -> saveData[0].text
                    }
                }
                filtrateMore -> {
                    val array = filtrateMore.saveData
                    tvFiltrate4.isSelected = array.size() > 0
                    // The more panel stores choices by key, so size() counts the rows with a
                    // choice and valueAt(0) is the single one when there is only one.
                    tvFiltrate4.text = when (array.size()) {
                        0 -> ""
                        1 -> array.valueAt(0).text
                        else -> String.format(getString(R.string.estate_filtrate_more_s), array.size())
                    }
                }
            }
            if (groupDismissEnable) {
                filtrateGroup.dismiss()
            }
            // The map is cleared and re-animated at the current zoom with no new target. The
            // status-change listener is what reloads markers with the new filters.
            if (needLoad) {
                mapView.map.clear()
                mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(zoom).build()))
            }
        }
    }

    private fun loadFilter(filterBtn: View) {
        // One request returns every filter group for the current house type.
        dialogJsonHttp(true, HttpConfig.getHouseFilter(houseType), JsonObject(), { isSuccess, result ->
            val bean = JsonUtil.getBean(result, FilterBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                var rentPrice: FilterBean.FilterData? = null
                val totalPrice = ArrayList<FilterBean.FilterData>()
                val more = ArrayList<FilterBean.FilterData>()
                bean.data?.forEach {
                    // Groups are sorted by code. HouseType fills the type panel. The last
                    // RentPrice group is kept. TotalPrice and UnitPrice are gathered for the price
                    // panel, and every other group goes to the more panel.
                    when (it.code) {
                        "HouseType" -> {
                            filtrateType.setFiltrateData(it.items)
                        }
                        "RentPrice" -> {
                            rentPrice = it
                        }
                        "TotalPrice", "UnitPrice" -> {
                            totalPrice.add(it)
                        }
                        else -> more.add(it)
                    }
                }
                // Rentals get only the rent price group; other types get the total and unit price
                // groups.
                when (houseType) {
                    HouseType.Rental -> filtratePrice.setFiltrateRentalData(rentPrice)
                    else -> filtratePrice.setFiltrateData(totalPrice)
                }
                filtrateMore.setFiltrateData(more)
                // Setting the flag before re-clicking lets filterClick pass its check this time
                // and open the panel that was tapped.
                otherFilterLoad = true
                filterBtn.callOnClick()
            } else {
                showError(result, bean)
            }
        })
    }
    private fun loadFilterArea(filtrateBtn: View) {
        // Two requests run in a chain: first the city list, then subway data in loadSubway.
        dialogJsonHttp(true, "http://house-api.example/api/Other/GetCityList", JsonObject(), { isSuccess, result ->
            val bean = JsonUtil.getBean(result, AreaBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // the first area matching the current city supplies its sub-areas
                bean.data?.forEach {
                    // Only the first entry whose code equals the stored city's areaId is used. If
                    // none matches, or data is null, loadSubway gets null areas.
                    if (it.code == JiaJiaLeApplication.city?.areaId) {
                        loadSubway(filtrateBtn, it.items)
                        return@dialogJsonHttp
                    }
                }
                loadSubway(filtrateBtn, null)
            } else {
                // The dialog is closed here because the chain stops and loadSubway won't run.
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    /**
     * Fetches subway data for the stored city id, then hands it to the area panel with the areas
     * from loadFilterArea.
     */
    private fun loadSubway(filtrateBtn: View, areas: List<AreaBean.Area>?) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", JiaJiaLeApplication.city?.areaId)
        dialogJsonHttp(true, HttpConfig.filterSubway(params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, AreaBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                filtrateArea.setFiltrateData(areas, bean.data)
                // The button is re-clicked so the original tap is handled again now that the panel
                // has its data.
                filtrateBtn.callOnClick()
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Card adapter for the horizontal row. It is inner, so cards use the activity as context.
     */
    inner class NewHouseAdapter : BaseRecyclerAdapter<MapHouseBean.MapHouse>(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_map_house_new, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MapHouseBean.MapHouse) {
            holder.setText(R.id.tvName, bean.name)
            holder.setText(R.id.tvPrice, bean.priceInfo)
            BaseGlideApp.load(mContext, bean.logo, holder.getView(R.id.ivIcon) as ImageView)
            holder.setText(R.id.tvAcreage, "建筑面积：" + bean.houseAreaInfo)
            val recyclerView = holder.getView(R.id.labelRecycler) as RecyclerView
            // The label RecyclerView is recycled along with its holder. The first bind sets the
            // flexbox layout, the 15dp decoration and the adapter. Later binds only reset the
            // tags, so the decoration isn't added again on each reuse.
            var labelAdapter = recyclerView.adapter as LabelAdapter?
            if (labelAdapter == null) {
                val leftSpace = DisplayUtil.dp2px(15f)
                recyclerView.layoutManager = FlexboxLayoutManager(mContext)
                recyclerView.addItemDecoration(GridDecoration(mContext).setDivider(leftSpace, 0))
                labelAdapter = LabelAdapter(bean.tags_2)
                recyclerView.adapter = labelAdapter
            } else {
                labelAdapter.resetNotify(bean.tags_2)
            }

            // A new listener is made on each bind, so a recycled card opens the house it now
            // shows.
            holder.itemView.setOnClickListener(NewHouseItemClickListener(this, bean))
        }

        /**
         * Shows one item per tag string; a null list gives an empty label row.
         */
        private inner class LabelAdapter(datas: List<String>?) : BaseRecyclerAdapter<String>(mContext, datas) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_map_house_new_label, parent, false))
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
                holder.setText(R.id.tvLabel, bean)
            }
        }

    }
}
