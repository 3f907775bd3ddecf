/*
 * Shows a map centred on a location passed in the launching intent, with a horizontal row of
 * category tabs; picking a tab runs a nearby keyword search and drops one marker per result. Data
 * flows from the selected tab in TabNearbyAdapter into searchNearby, whose result callback hands
 * the POI list to initMapIcon, which stores it in pois and redraws the map. Each result marker's
 * zIndex equals its index in pois, and the centre marker uses -1, so the click handler can map a
 * marker back to its POI and skip the centre. The adapter must exist before the first search,
 * because the search reads adapter.select.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchOption
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.utils.DistanceUtil
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateKeyValue
import com.elsaren.estate.inter.ItemClickListener

import kotlinx.android.synthetic.main.ui_estate_map_nearby.*
import org.jetbrains.anko.doAsync

/**地图附近*/
class EstateMapNearbyUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * Passes the centre point under the "LatLng" extra; the "Title" extra read in onCreate is
         * optional and falls back to a default title.
         */
        fun start(context: Context, latlng: LatLng) {
            val intent = Intent(context, EstateMapNearbyUI::class.java)
            intent.putExtra("LatLng", latlng)
            context.startActivity(intent)
        }
    }

    /**
     * Created only once a centre point is known, and set back to null in onDestroy.
     */
    private var search: PoiSearch? = null
    private var latLng: LatLng? = null
    /**
     * Results of the latest successful search; marker zIndex values index into this list, so it
     * has to be replaced together with the markers.
     */
    private var pois: List<PoiInfo>? = null
    private lateinit var adapter: TabNearbyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_map_nearby)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, intent.getStringExtra("Title") ?: "附近设施")

        //一些控件显示隐藏
        mapView.showScaleControl(false)//隐藏比例尺
        mapView.showZoomControls(false)//隐藏缩放控件
        //地图参数设置
        mapView.map.uiSettings.setOverlookingGesturesEnabled(false)//禁用俯视手势

        latLng = intent.getParcelableExtra("LatLng")
        // Without a centre point the screen stays on a plain map: no tabs, search or markers are
        // set up, and onDestroy still works because search stays null.
        if (latLng == null) {
            return
        }

        // Built before the first search so that adapter.select already holds the first tab, the
        // bus category.
        initNearbyRecycler()
        search = PoiSearch.newInstance()

        val mapStatus = MapStatus.Builder()
                .target(latLng!!)//新的中心点
                .zoom(17f)//新的缩放级别
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()))//动画方式移动到目标位置

        mapView.map.setOnMarkerClickListener(markerClick)//图标的点击事件
        //创建图标
        val descriptorLocation = BitmapDescriptorFactory.fromResource(R.mipmap.estate_map_location)
        // zIndex -1 marks the centre marker, which markerClick ignores and which cannot clash with
        // any list index.
        val optionsLocation = MarkerOptions()
                .position(latLng!!)
                .icon(descriptorLocation)
                .zIndex(-1)
                .animateType(MarkerOptions.MarkerAnimateType.grow)
        mapView.map.addOverlay(optionsLocation)//增加Marker覆盖生成

        // Initial search for the default tab, with no user tap needed.
        searchNearby(adapter.select!!.name!!, adapter.select!!.icon)
    }

    override fun onDestroy() {
        // Detaches the callback so a late search result cannot reach a destroyed screen.
        search?.setOnGetPoiSearchResultListener(null)
        search = null
        super.onDestroy()
    }

    private fun searchNearby(name: String, icon: Int) {
        //发起检索
        val nearbySearchOption = PoiNearbySearchOption()
                .keyword(adapter.select!!.name)
                .location(latLng)
        // Radius is in metres, matching the 2000-metre wording of the empty-result toast; at most
        // 30 results come back per page.
        nearbySearchOption.mRadius = 2000
        nearbySearchOption.mPageCapacity = 30

        // Each search installs a fresh listener that captures this call's name and icon.
        search!!.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: PoiResult?) {
                // Results can arrive after the user has switched tabs; comparing the captured icon
                // with the current selection drops a stale reply, e.g. a bus result that lands
                // after the school tab was picked.
                if (icon != adapter.select?.icon)
                    return
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast(this@EstateMapNearbyUI, "附近2000米内没有搜索到" + name)
                    return
                }
                // Network errors and timeouts get a connectivity toast; of the remaining codes,
                // only NO_ERROR with a non-empty list reaches initMapIcon.
                if (poiResult.error != SearchResult.ERRORNO.NETWORK_ERROR && poiResult.error != SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                    //地图上标出所有搜索到的地点
                    if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        val pois = poiResult.allPoi
                        if (pois == null || pois.size == 0) {
                            showToast(this@EstateMapNearbyUI, "附近2000米内没有搜索到" + name)
                            return
                        }

                        initMapIcon(pois, icon)
                    }
                } else {
                    showToast(this@EstateMapNearbyUI, "请检查您的网络是否连接")
                }
            }

            override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult) {

            }

            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult) {

            }
        })

        search!!.searchNearby(nearbySearchOption)
    }

    private val markerClick = object : BaiduMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            // The centre marker carries zIndex -1; any other zIndex is an index into pois.
            if (marker.zIndex == -1)
                return false
            DistanceUtil.getDistance(latLng, marker.position)
            Log.e("测试", "name=${pois!![marker.zIndex].name},uid=${pois!![marker.zIndex].uid},address=${pois!![marker.zIndex].address},city=${pois!![marker.zIndex].city}," +
                    "phoneNum=${pois!![marker.zIndex].phoneNum},postCode=${pois!![marker.zIndex].postCode}")

            if (search != null) {//详细的检索参数
                val detailSearchOption = PoiDetailSearchOption()
                search!!.searchPoiDetail(detailSearchOption.poiUid(pois!![marker.zIndex].uid))
            }

            // Only one info window is shown at a time, so the previous one is closed before the
            // new one is built.
            mapView.map.hideInfoWindow()
            val view = View.inflate(this@EstateMapNearbyUI, R.layout.dialog_map_marker, null)

            val infoWindow = InfoWindow(view, marker.position, -47)

            view.findViewById<TextView>(R.id.tvName).text = pois!![marker.zIndex].name
            // Bus and subway entries label this line as a route, while every other category labels
            // it as an address.
            view.findViewById<TextView>(R.id.tvAddress).text = (if (adapter.select?.name == "公交" || adapter.select?.name == "地铁") "路线:" else "地址:") + pois!![marker.zIndex].address
            // The phone row is hidden when the number is null or empty.
            view.findViewById<TextView>(R.id.tvPhone).visibility = if (pois!![marker.zIndex].phoneNum!=null&&pois!![marker.zIndex].phoneNum.isNotEmpty()) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.tvPhone).text = "电话：" + pois!![marker.zIndex].phoneNum
            // The close button only hides the window; the marker stays on the map.
            view.findViewById<ImageView>(R.id.btnCance).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mapView.map.hideInfoWindow()
                }
            })
            mapView.map.showInfoWindow(infoWindow)//显示信息窗口

            return false
        }
    }

    /**
     * Marker options are built on a background thread; then, on the UI thread, the map is cleared
     * back to the centre marker and all result markers are added in one call. With three results,
     * the markers get zIndex 0, 1 and 2, which point at pois[0], pois[1] and pois[2].
     */
    private fun initMapIcon(pois: List<PoiInfo>, icon: Int) {
        // Stored before the markers are added, so a click on any new marker finds its entry.
        this.pois = pois
        doAsync {
            val optionsList = ArrayList<MarkerOptions>()
            for (i in 0..pois.size - 1) {
                val itemBean = pois[i]
                val descriptorLocation = BitmapDescriptorFactory.fromResource(icon)
                val optionsLocation = MarkerOptions()
                        .position(itemBean.location)
                        .icon(descriptorLocation)
                        .zIndex(i)//层级即在pois中的下标
                        .animateType(MarkerOptions.MarkerAnimateType.grow)
                optionsList.add(optionsLocation)
            }

            runOnUiThread {
                resetLocationOverlay()
                mapView.map.addOverlays(optionsList)//增加Marker覆盖生成
            }
        }
    }

    private fun initNearbyRecycler() {
        //初始化数据
        val list = ArrayList<EstateKeyValue>()
        list.add(EstateKeyValue("公交", R.mipmap.estate_map_bus))
        list.add(EstateKeyValue("地铁", R.mipmap.estate_map_subway))
        list.add(EstateKeyValue("学校", R.mipmap.estate_map_school))
        list.add(EstateKeyValue("餐饮", R.mipmap.estate_map_cate))
        list.add(EstateKeyValue("医院", R.mipmap.estate_map_hospital))
        list.add(EstateKeyValue("银行", R.mipmap.estate_map_bank))
        list.add(EstateKeyValue("购物", R.mipmap.estate_map_store))

        // Tabs scroll sideways in a single row.
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)//横向线性显示
        adapter = TabNearbyAdapter(this, list, object : ItemClickListener {
            override fun itemClick(clickedAdapter: BaseRecyclerAdapter<*>, pos: Int) {
                // Clears the previous category's pins at once, so they do not stay visible while
                // the new search runs.
                resetLocationOverlay()
                //发起检索
                searchNearby(adapter.select!!.name!!, adapter.select!!.icon)
            }
        })
        recyclerView.adapter = adapter//设置适配器
    }

    /**
     * map.clear removes every overlay, so the centre marker is added back here, this time without
     * the grow animation.
     */
    fun resetLocationOverlay() {
        //绘制的图标
        mapView.map.clear()

        val descriptorLocation = BitmapDescriptorFactory.fromResource(R.mipmap.estate_map_location)
        val optionsLocation = MarkerOptions()
                .position(latLng!!)
                .icon(descriptorLocation)
                .zIndex(-1)
        mapView.map.addOverlay(optionsLocation)//增加Marker覆盖生成
    }

    /***选择条目适配器类*/
    inner class TabNearbyAdapter : BaseRecyclerAdapter<EstateKeyValue> {

        val itemClick: ItemClickListener?//条目点击事件
        var select: EstateKeyValue? = null//选中条目

        /**
         * The first bean starts out selected; a null or empty list leaves select null.
         */
        constructor(mContext: Context, beans: List<EstateKeyValue>?, itemClick: ItemClickListener?) : super(mContext, beans) {
            this.itemClick = itemClick

            if (beans != null && beans.size > 0) {
                select = beans[0]
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            //创建条目
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_tab_nearby, parent, false)

            //计算条目宽度
            val layoutParams = view.layoutParams
            // Needs an Activity context. For example, on a 1080-pixel-wide window each tab is 196
            // pixels wide, so five and a half tabs show and the row clearly scrolls.
            layoutParams.width = (DisplayUtil.getWindowWidth(mContext as Activity) / 5.5).toInt()//设置宽度为屏幕的1/5.5
            return RecyclerHolder(view)//创建ViewHolder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateKeyValue) {
            holder.setText(R.id.tvName, bean.name)

            // The highlight comes from equality with select, so each rebind moves it to the
            // current tab.
            holder.itemView.isSelected = bean == select
            //条目点击事件
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Tapping the tab that is already selected does nothing, so no duplicate
                    // search is started.
                    if (holder.itemView.isSelected)
                        return

                    // select is updated before the callback because searchNearby reads
                    // adapter.select; the full rebind afterwards moves the highlight.
                    select = bean
                    itemClick?.itemClick(this@TabNearbyAdapter, holder.adapterPosition)
                    this@TabNearbyAdapter.notifyDataSetChanged()
                }
            })
        }
    }
}
