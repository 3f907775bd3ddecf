/*
 * Shows a paged, pull-to-refresh list of commercial listings for one HouseType, narrowed by four
 * filter panels: type, area, price and more. onCreate wires up the list, the search button and the
 * filter buttons. The area panel and the price/more panels are filled on first tap by
 * loadFilterArea/loadSubway or loadFilter, which then click the same button again to open the
 * panel. Closing a panel goes through filterLoader, which updates that button's label and can
 * reset and reload the list through loadCommercial. loadCommercial reads houseType, the search
 * text, the city and every panel's saved values, so these must be current before it runs.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.AreaBean
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.bean.HouseShopBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_house_list_commercial.*
import kotlinx.android.synthetic.main.title_estate_search_orange.btnSearch
import java.util.ArrayList

/**
 * 商铺写字楼列表
 */
class HouseListCommercialUI : EstateFullActionBarSearchUI() {
    companion object {
        /**
         * The type goes in as a Serializable extra under "Type", and onCreate casts it back
         * without a null check, so every caller must pass it.
         */
        fun start(context: Context, type: HouseType, keyword: String? = null) {
            val intent = Intent(context, HouseListCommercialUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("Keyword", keyword)
            context.startActivity(intent)
        }
    }

    /**
     * This can change when another type is picked in filtrateCommercial, and each request reads
     * its current value.
     */
    private lateinit var houseType: HouseType
    private lateinit var adapter: HouseListAdapter
    /**
     * Set to true once loadFilter has filled the price and more panels for the current houseType.
     * It goes back to false when the type changes, so the next tap fetches again.
     */
    private var otherFilterLoad = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseType = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_house_list_commercial, false)

        // The keyword passed in is shown as the search button's text and is sent as "keyword" with
        // each list request.
        btnSearch.text = intent.getStringExtra("Keyword") ?: ""
        tvFiltrate1.hint = houseType.type
        tvFiltrate2.hint = "区域"
        tvFiltrate3.hint = "价格"

        // For ShopNew and OfficeNew the type button is hidden, since the type list built below
        // holds only sell and rental types.
        when (houseType) {
            HouseType.ShopNew -> btnFiltrate1.visibility = View.GONE
            HouseType.OfficeNew -> btnFiltrate1.visibility = View.GONE
            else -> {}
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        val footView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        val tvMessage = footView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "暂无房源"

        adapter = HouseListAdapter(this)
        pullView.setAdapter(adapter, footView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // Paging from the pull view passes reset = false, so it neither cancels requests nor
            // clears the adapter, and it appends unless isRefresh is set.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadCommercial(false, isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)

        btnSearch.setOnClickListener {
            SearchHouseUI.start(this@HouseListCommercialUI, houseType, btnSearch.text.toString())
        }

        val filtrateTypeList = ArrayList<HouseType>().apply {
            add(HouseType.ShopSell)
            add(HouseType.ShopRental)
            add(HouseType.OfficeSell)
            add(HouseType.OfficeRental)
        }
        // Gives the switchable types, with the current houseType as the selected one.
        filtrateCommercial.setFiltrateData(filtrateTypeList, houseType)

        filtrateCommercial.dataSelectListener = filterLoader
        filtrateArea.dataSelectListener = filterLoader
        filtratePrice.dataSelectListener = filterLoader
        filtrateMore.dataSelectListener = filterLoader
        btnFiltrate1.setOnClickListener { filtrateGroup.showOrDismiss(tvFiltrate1, filtrateCommercial) }
        btnFiltrate2.setOnClickListener {
            // With no area data yet, loadFilterArea fetches it and then clicks this button again,
            // which now takes the show branch.
            if (filtrateArea.hasFilterData) {
                filtrateGroup.showOrDismiss(tvFiltrate2, filtrateArea)
            } else {
                loadFilterArea(it)
            }
        }
        btnFiltrate3.setOnClickListener {
            // The price and more buttons share one loadFilter request because a single response
            // fills both panels.
            if (otherFilterLoad) {
                filtrateGroup.showOrDismiss(tvFiltrate3, filtratePrice)
            } else {
                loadFilter(it)
            }
        }
        btnFiltrate4.setOnClickListener {
            if (otherFilterLoad) {
                filtrateGroup.showOrDismiss(tvFiltrate4, filtrateMore)
            } else {
                loadFilter(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK whose request code equals the current type's status finishes this screen as
        // well.
        if (requestCode == houseType.status && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Back first closes an open filter panel, calling dismiss(false), and only leaves the
        // screen when no panel is shown.
        if (filtrateGroup.isShow) {
            filtrateGroup.showingFilter?.dismiss(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * One listener serves all four panels and branches on which one closed. It then closes the
     * group and reloads only if the flags ask for it.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            when (view) {
                filtrateCommercial -> {
                    tvFiltrate1.isSelected = false
                    // Changing the type voids the area, price and more choices, so their labels
                    // and saved values are cleared. Because otherFilterLoad is reset, price and
                    // more are fetched again for the new type.
                    if (houseType != filtrateCommercial.saveData) {
                        houseType = filtrateCommercial.saveData ?: houseType
                        otherFilterLoad = false
                        tvFiltrate1.hint = houseType.type
                        tvFiltrate2.text = ""
                        tvFiltrate3.text = ""
                        tvFiltrate4.text = ""
                        tvFiltrate2.isSelected = false
                        tvFiltrate3.isSelected = false
                        tvFiltrate4.isSelected = false
                        filtrateArea.saveDataReset()
                        filtratePrice.saveDataReset()
                        filtrateMore.saveDataReset()
                    }
                }

                filtrateArea -> {
                    // The hint is passed as the fallback text. A null result means nothing was
                    // chosen, which turns the selected state off.
                    val text = filtrateArea.getFilterText(tvFiltrate2.hint.toString())
                    tvFiltrate2.isSelected = text != null
                    tvFiltrate2.text = text
                }

                filtratePrice -> {
                    val saveValue = filtratePrice.saveData
                    tvFiltrate3.isSelected = saveValue != null
                    tvFiltrate3.text = saveValue?.text ?: ""
                }

                filtrateMore -> {
                    val saveArray: SparseArray<*> = filtrateMore.saveData
                    tvFiltrate4.isSelected = saveArray.size() > 0
                    // No choices gives an empty label and one choice shows that option's text. Two
                    // or more show the format string filled with the count, so three choices give
                    // it the number 3.
                    tvFiltrate4.text = when {
                        saveArray.size() == 0 -> ""
                        saveArray.size() > 1 -> String.format(getString(R.string.estate_filtrate_more_s), saveArray.size())
                        else -> (saveArray.valueAt(0) as FilterTextValue).text
                    }
                }
            }
            if (groupDismissEnable) {
                filtrateGroup.dismiss()
            }
            // Starts a fresh page-1 query with reset = true, so stale requests are cancelled and
            // the list is emptied first.
            if (needLoad) {
                pullView.pullRefreshing(false)
                loadCommercial(reset = true, isRefresh = true)
            }
        }
    }

    private fun loadCommercial(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        // Cancels requests tagged with this screen and clears the adapter before a query with new
        // filters.
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", btnSearch.text.toString())
        params.addProperty("type", houseType.status)
        params.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)

        // The area panel's paramsKey names the field that carries the chosen area's name, and an
        // empty key adds no area field. The centre area goes out as siteName for "subway" and as
        // centerAreaName for "areaName".
        if (filtrateArea.paramsKey.isNotEmpty()) params.addProperty(filtrateArea.paramsKey, filtrateArea.saveData?.name)
        when (filtrateArea.paramsKey) {
            "subway" -> params.addProperty("siteName", filtrateArea.centerArea)
            "areaName" -> params.addProperty("centerAreaName", filtrateArea.centerArea)
        }
        filtratePrice.saveData?.value?.let { params.addProperty(filtratePrice.paramsKey, it) }
        // saveData is sparse and indexed by option-group position. Each group that has a saved
        // value adds its own paramsKey with that value.
        for (index in 0 until (filtrateMore.adapter.datas?.size ?: 0)) {
            filtrateMore.saveData[index]?.value?.let {
                params.addProperty(filtrateMore.adapter.datas!![index].paramsKey, it)
            }
        }

        // Success needs a parsed bean that passes httpCheck and carries data. Items are tagged
        // with the current houseType, then either replace or extend the list, and hasNext(page)
        // tells the pull view whether more pages exist.
        jsonHttp(HttpConfig.getHouseList(houseType, params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, HouseShopBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                bean.data.items?.forEach { it.houseType = houseType }
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                // Only failed refreshes show an error message. A failed next page just ends the
                // load state.
                pullView.loadError(isRefresh)
                if (isRefresh) showError(result, bean)
            }
        })
    }

    private fun loadFilter(filterBtn: View) {
        val params = JsonObject()
        params.addProperty("type", houseType.status)
        // Fetches the filter groups for the current type with a loading dialog, keyed by its
        // status.
        dialogJsonHttp(true, HttpConfig.getHouseFilter(houseType, params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, FilterBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                var rentalPriceFilter: FilterBean.FilterData? = null
                val priceList = ArrayList<FilterBean.FilterData>()
                val moreList = ArrayList<FilterBean.FilterData>()
                // Groups are sorted by code: RentPrice is kept for rental pricing, TotalPrice and
                // UnitPrice go to the price panel, HouseType is dropped, and all other codes fill
                // the more panel.
                bean.data?.forEach {
                    when (it.code) {
                        "RentPrice" -> rentalPriceFilter = it
                        "TotalPrice", "UnitPrice" -> priceList.add(it)
                        "HouseType" -> Unit
                        else -> moreList.add(it)
                    }
                }

                // Rental types use the single RentPrice group, which stays null if the response
                // had none. All other types use the total/unit price list.
                when (houseType) {
                    HouseType.OfficeRental, HouseType.ShopRental -> filtratePrice.setFiltrateRentalData(rentalPriceFilter)
                    else -> filtratePrice.setFiltrateData(priceList)
                }
                filtrateMore.setFiltrateData(moreList)
                otherFilterLoad = true
                // Clicks the button again; with otherFilterLoad now true, its listener opens the
                // panel.
                filterBtn.callOnClick()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun loadFilterArea(filtrateBtn: View) {
        // Loads the city list and passes on the entry whose code matches the current city's
        // areaId. On success loadSubway closes the loading dialog, and on failure it is closed
        // here.
        dialogJsonHttp(true, "http://api.example/api/Other/GetCityList", JsonObject(), { isSuccess, result ->
            val bean = JsonUtil.getBean(result, AreaBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                bean.data?.forEach {
                    if (it.code == JiaJiaLeApplication.city?.areaId) {
                        loadSubway(filtrateBtn, it.items)
                        // Returns after the first match so that loadSubway is not called a second
                        // time with null.
                        return@dialogJsonHttp
                    }
                }
                loadSubway(filtrateBtn, null)
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    private fun loadSubway(filtrateBtn: View, areas: List<AreaBean.Area>?) {
        // Closes the dialog left open by loadFilterArea, fills the area panel with the given
        // areas, then clicks the button again to open it.
        closeLoadingDialog()
        filtrateArea.setFiltrateData(areas, null, true)
        filtrateBtn.callOnClick()
    }
}
