/*
 * Shows a paged, pull-to-refresh list of industrial properties for one HouseType and lets the user
 * narrow it with four filter panels: type, region, price and area. onCreate wires the list and the
 * filter buttons, and the PullRecyclerView's listener calls loadIndustrialHouse, which builds JSON
 * params from the search text and each panel's saved selection. The region, price and area panels
 * are filled from the server on first tap, after which the same button click is replayed to open
 * the panel. When a panel closes, filterLoader updates the header labels and, on confirm, reloads
 * from page one. Changing the type clears the other three selections and forces the price and area
 * options to be fetched again.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.view.FiltrateGroup
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.AreaBean
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.HouseShopBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.view.FiltrateAcreageView
import com.elsaren.estate.view.FiltrateCommercialView
import com.elsaren.estate.view.FiltratePriceView
import com.elsaren.estate.view.FiltrateRegionView

/**
 * 房源列表-工业地产/厂房
 */

class HouseListIndustrialUI : EstateFullActionBarSearchUI() {

    companion object {

        /**
         * Passes the HouseType as a Serializable extra under "Type" and the optional keyword under
         * "Keyword". onCreate reads both back, and its cast fails if "Type" is missing.
         */
        fun start(context: Context, type: HouseType, keyword: String? = null) {
            val intent = Intent(context, HouseListIndustrialUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("Keyword", keyword)
            context.startActivity(intent)
        }
    }

    /**
     * Starts from the intent and is replaced when the user picks the other type in the first
     * panel. That choice changes both the request URL and the saleType parameter.
     */
    private lateinit var houseType: HouseType
    private lateinit var adapter: HouseListAdapter

    /**
     * Set once price and area options for the current houseType have been fetched. Buttons 3 and 4
     * share it, so one fetch fills both panels, and a type change sets it back to false.
     */
    private var otherFilterLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseType = intent.getSerializableExtra("Type") as HouseType

        setContentView(R.layout.ui_estate_house_list_industrial, false)
        findViewById<TextView>(R.id.btnSearch).text = intent.getStringExtra("Keyword") ?: ""
        // The first header shows the current type as its hint. The region panel later uses
        // tvFiltrate2's hint when it builds that header's text.
        findViewById<TextView>(R.id.tvFiltrate1).hint = houseType.type
        findViewById<TextView>(R.id.tvFiltrate2).hint = "区域"
        findViewById<TextView>(R.id.tvFiltrate3).hint = "价格"
        findViewById<TextView>(R.id.tvFiltrate4).hint = "面积"

        findViewById<PullRecyclerView>(R.id.pullView).run {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@HouseListIndustrialUI)
            swipeRecyclerView.addItemDecoration(LinearDecoration(this@HouseListIndustrialUI).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))

            val emptyView = LayoutInflater.from(this@HouseListIndustrialUI).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
            emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无房源"

            this@HouseListIndustrialUI.adapter = HouseListAdapter(this@HouseListIndustrialUI)
            setAdapter(this@HouseListIndustrialUI.adapter, emptyView)
        }

        findViewById<PullRecyclerView>(R.id.pullView).run {
            setPullEnable(true, true)
            setPullListener(object : PullRecyclerView.PullListener {
                override fun onLoadData(isRefresh: Boolean, page: Int) {
                    loadIndustrialHouse(false, isRefresh, page)
                }
            })
            // Starts the first load with true here. The confirm path passes false instead and
            // calls loadIndustrialHouse itself.
            pullRefreshing(true)
        }

        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            // The keyword lives only in the btnSearch text, which loadIndustrialHouse reads back
            // as the "keyword" parameter.
            SearchHouseUI.start(this, houseType, findViewById<TextView>(R.id.btnSearch).text.toString())
        }


        findViewById<FiltrateGroup>(R.id.filtrateGroup).run {
            setDataSelectListener(filterLoader)
        }

        findViewById<FiltrateCommercialView>(R.id.filtrateCommercial).run {
            // Offers only the two industrial types and preselects the one this screen was opened
            // with.
            setFiltrateData(mutableListOf(HouseType.IndustrialSell, HouseType.IndustrialRental), houseType)
        }

        findViewById<RelativeLayout>(R.id.btnFiltrate1).setOnClickListener {
            findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                findViewById<TextView>(R.id.tvFiltrate1),
                findViewById<FiltrateCommercialView>(R.id.filtrateCommercial)
            )
        }

        findViewById<RelativeLayout>(R.id.btnFiltrate2).setOnClickListener {
            // The first tap fetches the city's regions, and loadSubway then calls this same
            // listener again. Once the region view reports data, the else branch opens the panel.
            if(!findViewById<FiltrateRegionView>(R.id.filtrateArea).hasFilterData){
                loadFilterArea(it)
            }else{
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate2),
                    findViewById<FiltrateRegionView>(R.id.filtrateArea)
                )
            }
        }

        findViewById<RelativeLayout>(R.id.btnFiltrate3).setOnClickListener {
            // Follows the same lazy pattern as the region button, but is gated by the shared
            // otherFilterLoad flag.
            if(!otherFilterLoad){
                loadFilter(it)
            }else{
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate3),
                    findViewById<FiltratePriceView>(R.id.filtratePrice)
                )
            }
        }

        findViewById<RelativeLayout>(R.id.btnFiltrate4).setOnClickListener {
            if(!otherFilterLoad){
                loadFilter(it)
            }else{
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate4),
                    findViewById<FiltrateAcreageView>(R.id.filtrateAcreage)
                )
            }
        }
    }

    open override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK reply to a request made with houseType.status as its code also closes this
        // list.
        if (requestCode == houseType.status && resultCode == RESULT_OK) finish()
    }

    override fun onBackPressed() {
        // Back first closes an open filter panel, passing false to dismiss. The screen is left
        // only when no panel is showing.
        if (findViewById<FiltrateGroup>(R.id.filtrateGroup).isShow) findViewById<FiltrateGroup>(R.id.filtrateGroup).showingFilter?.dismiss(false) else super.onBackPressed()
    }

    /**
     * With reset true, pending requests tagged with this activity are cancelled and the list is
     * cleared, so a late page cannot be appended to the new results. isRefresh decides whether
     * rows are replaced or appended, and page defaults to 1.
     */
    private fun loadIndustrialHouse(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if(reset){
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", findViewById<TextView>(R.id.btnSearch).text.toString())
        params.addProperty("saleType", houseType.status)
        params.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        // The region panel supplies its own key name, so this line sends whichever region level it
        // holds. With no selection, Gson stores a JSON null under that key.
        params.addProperty(findViewById<FiltrateRegionView>(R.id.filtrateArea).paramsKey, findViewById<FiltrateRegionView>(R.id.filtrateArea).saveData?.name)
        params.addProperty("centerAreaName", findViewById<FiltrateRegionView>(R.id.filtrateArea).centerArea)
        params.addProperty("page", page)
        // Pages hold ten items, and the response's hasNext(page) decides whether another page may
        // load.
        params.addProperty("pageSize", 10)

        // Price is sent only when a saved selection has a non-null value, under the key the panel
        // reports; area below follows the same rule.
        findViewById<FiltratePriceView>(R.id.filtratePrice).saveData?.run {
            value?.let {
                params.addProperty(findViewById<FiltratePriceView>(R.id.filtratePrice).paramsKey, it)
            }
        }

        findViewById<FiltrateAcreageView>(R.id.filtrateAcreage).saveData?.run {
            value?.let {
                params.addProperty(findViewById<FiltrateAcreageView>(R.id.filtrateAcreage).paramsKey, it)
            }
        }

        jsonHttp(HttpConfig.getHouseList(houseType, params), params) { success, result ->
            val bean = JsonUtil.getBean(result, HouseShopBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // Each item is stamped with the type used for this request before it reaches the
                // adapter.
                bean.data.items?.forEach {
                    it.houseType = houseType
                }
                if(isRefresh){
                    adapter.resetNotify(bean.data.items)
                }else{
                    adapter.addNotify(bean.data.items)
                }
                // Passing hasNext(page) stops further paging after the last page.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                // Only a failed refresh shows an error; a failed next page just ends loading
                // through loadError.
                if (isRefresh) showError(result, bean)
            }
        }
    }

    /**
     * The FiltrateGroup calls this when a panel closes. It finds the panel by comparing against
     * each view, updates the matching header, then optionally closes the group and reloads. For
     * example, confirming a price sets tvFiltrate3's text and selected state, then
     * loadIndustrialHouse(true, true) fetches page 1 with the price key.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, confirm: Boolean) {
            if (view == findViewById<FiltrateCommercialView>(R.id.filtrateCommercial)) {
                findViewById<TextView>(R.id.tvFiltrate1).isSelected = false
                // Only a different type clears state; picking the same type again just deselects
                // the first header.
                if (houseType != findViewById<FiltrateCommercialView>(R.id.filtrateCommercial)
                    .saveData
                ) {
                    findViewById<FiltrateCommercialView>(R.id.filtrateCommercial).saveData?.let {
                        houseType = it
                    }

                    // Price and area options depend on the type, so they must be fetched again for
                    // the new one.
                    otherFilterLoad = false

                    findViewById<TextView>(R.id.tvFiltrate1).hint = houseType.type
                    findViewById<TextView>(R.id.tvFiltrate2).text = ""
                    findViewById<TextView>(R.id.tvFiltrate3).text = ""
                    findViewById<TextView>(R.id.tvFiltrate4).text = ""
                    findViewById<TextView>(R.id.tvFiltrate2).isSelected = false
                    findViewById<TextView>(R.id.tvFiltrate3).isSelected = false
                    findViewById<TextView>(R.id.tvFiltrate4).isSelected = false

                    // Clearing the saved selections keeps old region, price and area values out of
                    // the next request.
                    findViewById<FiltrateRegionView>(R.id.filtrateArea).saveDataReset()
                    findViewById<FiltratePriceView>(R.id.filtratePrice).saveDataReset()
                    findViewById<FiltrateAcreageView>(R.id.filtrateAcreage).saveDataReset()
                }
            } else if (view == findViewById<FiltrateRegionView>(R.id.filtrateArea)) {
                val result =
                    findViewById<FiltrateRegionView>(R.id.filtrateArea).getFilterText(
                        findViewById<TextView>(R.id.tvFiltrate2).hint.toString()
                    )
                // A null result means no region is chosen, which leaves the header unselected.
                findViewById<TextView>(R.id.tvFiltrate2).isSelected = result != null
                findViewById<TextView>(R.id.tvFiltrate2).text = result
            } else if (view == findViewById<FiltratePriceView>(R.id.filtratePrice)) {
                val saveData = findViewById<FiltratePriceView>(R.id.filtratePrice).saveData
                findViewById<TextView>(R.id.tvFiltrate3).isSelected = saveData != null
                findViewById<TextView>(R.id.tvFiltrate3).text = saveData?.text ?: ""
            } else if (view == findViewById<FiltrateAcreageView>(R.id.filtrateAcreage)) {
                val saveData = findViewById<FiltrateAcreageView>(R.id.filtrateAcreage).saveData
                findViewById<TextView>(R.id.tvFiltrate4).isSelected = saveData != null
                findViewById<TextView>(R.id.tvFiltrate4).text = saveData?.text ?: ""
            }

            if (groupDismissEnable) findViewById<FiltrateGroup>(R.id.filtrateGroup).dismiss()
            // The reload runs only when the panel was confirmed; a plain dismiss just updates the
            // labels.
            if (confirm) {
                findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
                loadIndustrialHouse(true, true)
            }
        }
    }

    /**
     * Fetches filter options for the current type behind a loading dialog and routes each item by
     * its code. TotalPrice and UnitPrice items are gathered for sale prices, and RentPrice is kept
     * for rentals, with the last one winning if repeated. HouseArea fills the area panel directly,
     * and other codes are ignored.
     */
    private fun loadFilter(filterBtn: View) {
        dialogJsonHttp(true, HttpConfig.getHouseFilter(houseType), JsonObject()) { success, result ->
            val bean = JsonUtil.getBean(result, FilterBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                val others = mutableListOf<FilterBean.FilterData>()
                var industryProperties: FilterBean.FilterData? = null
                bean.data?.forEach {
                    when (it.code) {
                        "TotalPrice", "UnitPrice" -> others.add(it)
                        "RentPrice" -> industryProperties = it
                        "HouseArea" -> findViewById<FiltrateAcreageView>(R.id.filtrateAcreage).setFiltrateData(it)
                    }
                }

                when (houseType) {
                    HouseType.IndustrialRental -> { //工业地产-出租
                        findViewById<FiltratePriceView>(R.id.filtratePrice).setFiltrateRentalData(
                            industryProperties
                        )
                    }
                    else -> findViewById<FiltratePriceView>(R.id.filtratePrice).setFiltrateData(
                        others
                    )
                }

                otherFilterLoad = true
                // Replays the tap on whichever button, 3 or 4, started the fetch; now that the
                // flag is set, it opens that panel.
                filterBtn.callOnClick()
            } else showError(result, bean)
        }
    }

    private fun loadFilterArea(filtrateBtn: View) {
        // The final false goes with closing the loading dialog in this code on both paths: here on
        // failure, and in loadSubway on success.
        dialogJsonHttp(true, "http://api.house.example/api/Other/GetCityList", JsonObject(), { success, result ->
            val bean = JsonUtil.getBean(result, AreaBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // Uses the items of the entry whose code equals the current city's areaId. If none
                // matches, null is passed on as the region list.
                var areas = bean.data?.firstOrNull { it.code == JiaJiaLeApplication.city?.areaId }?.items
                loadSubway(filtrateBtn, areas)
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    private fun loadSubway(filtrateBtn: View, areas: List<AreaBean.Area>?) {
        closeLoadingDialog()
        findViewById<FiltrateRegionView>(R.id.filtrateArea).setFiltrateData(areas, null, true)
        // Replaying the tap lets the button's listener open the region panel now that it holds
        // data.
        filtrateBtn.callOnClick()
    }
}
