/*
 * Shows a paged, pull-to-refresh list of house listings for the single HouseType passed in the
 * launching Intent, with optional tabs and four filter drop-downs that narrow the query. Every
 * load builds one JSON parameter object from the selected tab, the saved choices of the area,
 * price, type and "more" filter views, the search keyword and the current city. The reply is then
 * parsed into the listing class that matches houseType. Filter options are fetched lazily on the
 * first tap of a filter button, after which the handler clicks that button again so its panel
 * opens. Dismissing a panel through filterLoader updates its label and can reset the list to page
 * one.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.AreaBean
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_house_list.*
import kotlinx.android.synthetic.main.title_estate_search_orange.btnMap
import kotlinx.android.synthetic.main.title_estate_search_orange.btnSearch

class HouseListUI : EstateFullActionBarSearchUI() {
    /**
     * Read from the "Type" extra in onCreate before any load; it picks the request URL, the bean
     * type used for parsing, the tab layout and the activity request code checked in
     * onActivityResult.
     */
    private lateinit var houseType: HouseType
    /**
     * Set only after loadFilter succeeds; one request fills the price, type and "more" views, so
     * buttons 2 to 4 share this flag while the area button uses filtrateArea.hasFilterData.
     */
    private var otherFilterLoad: Boolean = false
    private lateinit var adapter: HouseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "050")
        // The cast throws if the extra is missing or is not a HouseType, so the screen must be
        // opened with a type, as start() does.
        houseType = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_house_list)
        btnSearch.text = intent.getStringExtra("Keyword") ?: ""
        // Second keeps all three tabs and Rental hides the league tab, both with All preselected;
        // any other type hides the whole tab row, so no quality or join flag is ever sent for it.
        when (houseType) {
            HouseType.Second -> tabAll.isSelected = true
            HouseType.Rental -> {
                tabAll.isSelected = true
                tabLeague.visibility = View.GONE
            }
            else -> tabLayout.visibility = View.GONE
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无房源"
        adapter = HouseListAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        // Paging loads pass reset=false, so requests already in flight are not cancelled and the
        // adapter is not cleared before the reply arrives.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadHouseList(false, isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)

        tabAll.setOnClickListener({ tabClick(it) })
        tabExcellent.setOnClickListener({ tabClick(it) })
        tabLeague.setOnClickListener({ tabClick(it) })
        btnSearch.setOnClickListener({
            SearchHouseUI.start(this, houseType, btnSearch.text.toString())
        })
        btnMap.setMultipleClick {
            EstateMapHouseUI.start(this, houseType)
        }
        filtrateGroup.setDataSelectListener(filterLoader)
        // The first tap downloads area and subway data; the tap that loadSubway re-issues
        // afterwards toggles the panel.
        btnFiltrate1.setOnClickListener {
            if (!filtrateArea.hasFilterData) {
                loadFilterArea(it)
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate1, filtrateArea)
            }
        }
        btnFiltrate2.setOnClickListener {
            if (!otherFilterLoad) {
                loadFilter(it)
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate2, filtratePrice)
            }
        }
        btnFiltrate3.setOnClickListener {
            if (!otherFilterLoad) {
                loadFilter(it)
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate3, filtrateType)
            }
        }
        btnFiltrate4.setOnClickListener {
            if (!otherFilterLoad) {
                loadFilter(it)
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate4, filtrateMore)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for the request code equal to houseType.status is handled; RESULT_OK
        // closes this list as well, and any other result code leaves it open.
        if (requestCode == houseType.status) {
            if (Activity.RESULT_OK == resultCode) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open filter panel and leaves the activity only when no panel is
        // showing.
        if (filtrateGroup.isShow) {
            filtrateGroup.showingFilter?.dismiss(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun tabClick(tab: View) {
        // Tapping the tab that is already selected does nothing; otherwise exactly one tab ends up
        // selected and the list reloads from page 1.
        if (tab.isSelected) return
        tabAll.isSelected = false
        tabExcellent.isSelected = false
        tabLeague.isSelected = false
        tab.isSelected = true
        loadHouseList(true, true)
        pullView.pullRefreshing(false)
    }

    /**
     * With reset, requests tagged with this activity are cancelled and the adapter is emptied
     * first, so a late page from the old filter cannot be appended to the new one; page defaults
     * to 1.
     */
    private fun loadHouseList(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val param = HttpConfig.createJsonParams()
        // The All tab adds no flag, so the three tabs map to no key, isHighQuality or isJoinIn.
        if (tabExcellent.isSelected) {
            param.addProperty("isHighQuality", "1")
        } else if (tabLeague.isSelected) {
            param.addProperty("isJoinIn", "1")
        }
        // An empty paramsKey means no area is chosen. Otherwise the selected name goes under that
        // key, and a "subway" or "areaName" key also sends the center area as siteName or
        // centerAreaName.
        if (filtrateArea.paramsKey.isNotEmpty()) {
            param.addProperty(filtrateArea.paramsKey, filtrateArea.saveData?.name)
            when (filtrateArea.paramsKey) {
                "subway" -> param.addProperty("siteName", filtrateArea.centerArea)
                "areaName" -> param.addProperty("centerAreaName", filtrateArea.centerArea)
            }
        }
        val filtratePriceValue = filtratePrice.saveData
        filtratePriceValue?.value?.let {
            param.addProperty(filtratePrice.paramsKey, it)
        }
        //HouseType
        filtrateType.getFilterOptions()?.let {
            param.addProperty("houseType", it)
        }
        // Each row of the "more" adapter is a filter group; its selection is looked up in saveData
        // by row index and sent under that group's paramsKey, and groups with no selected value
        // are skipped.
        for (i in 0 until (filtrateMore.adapter.datas?.size ?: 0)) {
            val selectData = filtrateMore.saveData[i]
            selectData?.value?.let {
                param.addProperty(filtrateMore.adapter.datas!![i].paramsKey, it)
            }
        }
        param.addProperty("keyword", btnSearch.text.toString())
        param.addProperty("cityName", JiaJiaLeApplication.getCity()?.areaName)
        param.addProperty("page", page)
        param.addProperty("pageSize", 10)
        // The callback runs for both paging and reset loads and uses isRefresh and page from this
        // call.
        jsonHttp(HttpConfig.getHouseList(houseType, param), param, { success, jsonResult ->
            var bean: HouseListBean<out HouseBean>? = null
            // Only Second and Rental have their own item class; every other house type is parsed
            // as the new-house item.
            when (houseType) {
                HouseType.Second -> bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentSecond>>(jsonResult,
                        object : TypeToken<HouseListBean<HouseResidentSecond>>() {
                        })
                HouseType.Rental -> bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentRental>>(jsonResult,
                        object : TypeToken<HouseListBean<HouseResidentRental>>() {
                        })
                else -> bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentNew>>(jsonResult,
                        object : TypeToken<HouseListBean<HouseResidentNew>>() {
                        })
            }
            // All four checks must pass. A refresh replaces the rows and a later page appends
            // them, and hasNext(page) tells the pull view whether another page can be requested.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                val data = bean.data
                data?.let {
                    if (isRefresh) {
                        adapter.resetNotify(it.items)
                    } else {
                        adapter.addNotify(it.items)
                    }
                    pullView.loadFinish(isRefresh, it.hasNext(page))
                }
            } else {
                // Any failure, including a parse failure, ends the pull state; the error message
                // is shown only for a refresh, not for a failed later page.
                pullView.loadError(isRefresh)
                if (isRefresh) {
                    showError(jsonResult, bean)
                }
            }
        })
    }

    /**
     * Runs when a filter view is dismissed: it rewrites the matching button label and its selected
     * state, then optionally closes the group and reloads.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            when (view) {
                filtrateArea -> {
                    // getFilterText receives the label hint and returns null when nothing is
                    // chosen, which clears the selected state.
                    val content = filtrateArea.getFilterText(tvFiltrate1.hint.toString())
                    tvFiltrate1.isSelected = content != null
                    tvFiltrate1.text = content
                }
                filtratePrice -> {
                    val filterData = filtratePrice.saveData
                    tvFiltrate2.isSelected = filterData != null
                    tvFiltrate2.text = filterData?.text ?: ""
                }
                filtrateType -> {
                    val saveData = filtrateType.saveData
                    tvFiltrate3.isSelected = saveData.isNotEmpty()
                    // For example, no types gives an empty label, one type shows its text, and
                    // three types fill the formatted string with 3.
                    tvFiltrate3.text = when {
                        saveData.isEmpty() -> ""
                        saveData.size > 1 -> String.format(getString(R.string.estate_filtrate_type_s), saveData.size)
                        else -> saveData[0].text
                    }
                }
                filtrateMore -> {
                    val selectedArray = filtrateMore.saveData
                    // saveData is read with size() and valueAt(), so the label counts selected
                    // groups rather than adapter rows.
                    tvFiltrate4.isSelected = selectedArray.size() > 0
                    tvFiltrate4.text = when {
                        selectedArray.size() == 0 -> ""
                        selectedArray.size() > 1 -> String.format(getString(R.string.estate_filtrate_more_s), selectedArray.size())
                        else -> selectedArray.valueAt(0).text
                    }
                }
            }
            if (groupDismissEnable) {
                filtrateGroup.dismiss()
            }
            // needLoad restarts from page 1 with reset, so the new filters apply to the whole
            // list.
            if (needLoad) {
                pullView.pullRefreshing(false)
                loadHouseList(true, true)
            }
        }
    }

    //地址筛选
    private fun loadFilterArea(filtrateBtn: View) {
        // The city list reply is cached under "CityList". The entry whose code equals the current
        // city's areaId supplies its districts, and the subway request follows; the loading dialog
        // is closed here only on failure.
        dialogJsonHttp(true, "http://api.example/api/Other/GetCityList", JsonObject(), { success, jsonResult ->
            val bean = JsonUtil.getBean(jsonResult, AreaBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                PreferenceUtils.setPrefString(this, "CityList", jsonResult)
                bean.data?.forEach {
                    if (it.code == JiaJiaLeApplication.getCity()?.areaId) {
                        loadSubway(filtrateBtn, it.items)
                        // Returning from the lambda after the first match skips the fallback call
                        // below, which passes null districts when no city matches.
                        return@dialogJsonHttp
                    }
                }
                loadSubway(filtrateBtn, null)
            } else {
                closeLoadingDialog()
                showError(jsonResult, bean)
            }
        }, false)
    }

    //地铁筛选
    private fun loadSubway(filtrateBtn: View, areas: List<AreaBean.Area>?) {
        val param = HttpConfig.createJsonParams()
        // Subway lines are requested for the current city's areaId.
        param.addProperty("id", JiaJiaLeApplication.getCity()?.areaId)
        dialogJsonHttp(true, HttpConfig.filterSubway(param), param, { success, jsonResult ->
            val bean = JsonUtil.getBean(jsonResult, AreaBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                filtrateArea.setFiltrateData(areas, bean.data)
                // Re-running the button's own listener lets the same tap continue: with area data
                // now set it takes the show branch.
                filtrateBtn.callOnClick()
            } else {
                showError(jsonResult, bean)
            }
        })
    }

    //筛选
    private fun loadFilter(filtrateBtn: View) {
        // A single request for houseType returns every filter group; each group is routed by its
        // code.
        dialogJsonHttp(true, HttpConfig.getHouseFilter(houseType), JsonObject(), { success, jsonResult ->
            val bean = JsonUtil.getBean(jsonResult, FilterBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                var filterPrice: FilterBean.FilterData? = null
                var filterTotalPrice: FilterBean.FilterData? = null
                val filterArea = ArrayList<FilterBean.FilterData>()
                val filterOther = ArrayList<FilterBean.FilterData>()
                bean.data?.forEach {
                    // HouseType feeds the type view at once, RentPrice is kept, UnitPrice joins
                    // the price list, TotalPrice joins that list and is also kept, and every other
                    // code goes to the "more" view.
                    when (it.code) {
                        "HouseType" -> filtrateType.setFiltrateData(it.items)
                        "RentPrice" -> filterPrice = it
                        "UnitPrice" -> {
                            filterArea.add(it)
                        }
                        "TotalPrice" -> {
                            filterArea.add(it)
                            filterTotalPrice = it
                        }
                        else -> filterOther.add(it)
                    }
                }
                // Rental shows rent prices, Second, ShopSell and OfficeSell show total prices, and
                // every other type shows the unit and total price groups gathered above.
                when (houseType) {
                    HouseType.Rental -> filtratePrice.setFiltrateRentalData(filterPrice)
                    HouseType.Second,HouseType.ShopSell,HouseType.OfficeSell -> filtratePrice.setFiltrateTotalData(filterTotalPrice)
                    else -> filtratePrice.setFiltrateData(filterArea)
                }
                filtrateMore.setFiltrateData(filterOther)
                // The flag is set before the re-click so the button's listener opens the panel
                // instead of requesting the filters again.
                otherFilterLoad = true
                filtrateBtn.callOnClick()
            } else {
                showError(jsonResult, bean)
            }
        })
    }

    companion object {
        /**
         * A null keyword is stored as null; onCreate then shows an empty search text.
         */
        fun start(context: Context, type: HouseType, keyword: String? = null) {
            val intent = Intent(context, HouseListUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("Keyword", keyword)
            context.startActivity(intent)
        }
    }
}
