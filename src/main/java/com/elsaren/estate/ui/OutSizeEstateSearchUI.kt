/*
 * Shows a searchable, paged list of overseas houses with four filter buttons (country, price, type
 * and more), each opening a FiltrateView panel inside filtrateGroup. The keyword, country and
 * price extras seed the query, and loadIndex turns them plus the panels' saved selections into one
 * JSON request whose result fills or extends the adapter. Panel options are fetched the first time
 * a button is tapped, after which the button is clicked again so the now-filled panel opens. When
 * a panel closes, filterLoader rewrites that button's label and, if a choice was confirmed,
 * reloads page one and drops any conflicting preset from the extras.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showError
import com.google.gson.JsonObject
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.OutSideEstateHomeAdapter
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.bean.OutSideEstateHome
import com.elsaren.estate.bean.OutSideFiltrateCountry
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_overseas_search.*

/**
 * 海外资产
 */
class OutSizeEstateSearchUI : FullActionBarUI() {

    // Runs when an already open instance receives a new intent, so the extras are read again here.
    // For a missing country or price it calls the listener's dismiss with needLoad false, which
    // rebuilds that button's label from the panel's saved choice instead of the old preset. It
    // then reloads with cancellation.
    override fun onNewIntent(intent: Intent) {
        keyword = intent.getStringExtra("KEYWORD")
        country = intent.getStringExtra("COUNTRY")
        price = intent.getParcelableExtra("PRICE")
        if (country != null) {
            tvFiltrate1.isSelected = true
            tvFiltrate1.text = country
        } else filterLoader.dismiss(filtrateCountry, false, false)
        if (price != null) {
            tvFiltrate2.isSelected = true
            tvFiltrate2.text = price?.text
        } else filterLoader.dismiss(filtratePrice, false, false)
        // The hint shows the current keyword, falling back to the default prompt when the keyword
        // is null or empty.
        tvSecrch.hint = if (keyword.isNullOrEmpty()) "请输入国家、城市或房源名称" else keyword
        loadIndex(true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(R.color.white, R.layout.ui_estate_overseas_search)
        setNightStatus()
        titleHelper.showBack(true, R.mipmap.icon_back_black)
        titleHelper.showTitle(true, "海外资产")
        titleHelper.setLightMode(false)
        keyword = intent.getStringExtra("KEYWORD")
        country = intent.getStringExtra("COUNTRY")
        price = intent.getParcelableExtra("PRICE")
        // The selected state marks the button as active. The label is replaced only when a preset
        // exists; otherwise the layout's own label stays.
        tvFiltrate1.isSelected = country != null
        if (country != null) {
            tvFiltrate1.text = country
        }
        tvFiltrate2.isSelected = price != null
        if (price != null) {
            tvFiltrate2.text = price?.text
        }

        tvSecrch.hint = if (keyword.isNullOrEmpty()) "请输入国家、城市或房源名称" else keyword
        // The search box is not edited here; tapping it opens OutSideEstateSearchMatchingUi.
        searchLayout.setMultipleClick { openUI(OutSideEstateSearchMatchingUi::class.java) }

        // Routes every panel close through filterLoader.dismiss.
        filtrateGroup.setDataSelectListener(filterLoader)
        // The first tap calls loadFilterArea, which on success fills the panel and clicks this
        // button again. By then hasFilterData is true, so the second click toggles the panel.
        btnFiltrate1.setOnClickListener {
            if (!filtrateCountry.hasFilterData)
                loadFilterArea(it)
            else
                filtrateGroup.showOrDismiss(tvFiltrate1, filtrateCountry)
        }
        btnFiltrate2.setOnClickListener {
            // Buttons 2 to 4 share the otherFilterLoad flag because a single loadFilter response
            // fills the price, type and more panels together.
            if (!otherFilterLoad)
                loadFilter(it)
            else
                filtrateGroup.showOrDismiss(tvFiltrate2, filtratePrice)
        }
        btnFiltrate3.setOnClickListener {
            if (!otherFilterLoad)
                loadFilter(it)
            else
                filtrateGroup.showOrDismiss(tvFiltrate3, filtrateType)
        }
        btnFiltrate4.setOnClickListener {
            if (!otherFilterLoad)
                loadFilter(it)
            else
                filtrateGroup.showOrDismiss(tvFiltrate4, filtrateMore)
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        // Dividers are 0.5dp thick, with no line after the footer.
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(false))
        // The view is inflated with pullView only for its layout params (attach is false) and is
        // handed to setAdapter as the empty state.
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无房源"
        adapter = OutSideEstateHomeAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // Pull-to-refresh and load-more pass reset false, so requests already in flight are
            // not cancelled. The pull view supplies the page number.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadIndex(false, isRefresh, page)
            }
        })
        loadIndex(true, true)
    }

    private lateinit var adapter: OutSideEstateHomeAdapter
    private var keyword: String? = null
    private var country: String? = null
    private var price: FilterTextValue? = null

    // reset cancels requests registered under this activity's tag, so a late reply for older
    // filters cannot overwrite the new list. isRefresh chooses whether results replace or append,
    // and page defaults to 1.
    private fun loadIndex(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
        }
        val jsonObject = HttpConfig.createJsonParams()
        // Gson stores a JSON null here, so cityName is always sent, but as null.
        jsonObject.add("cityName", null)
        jsonObject.addProperty("keyword", keyword)
        // A preset country takes priority over the country panel; an empty string counts as no
        // preset. If the panel has no saved choice, Gson writes a JSON null.
        if (country.isNullOrEmpty())
            jsonObject.addProperty("countryName", filtrateCountry.saveData?.text)
        else
            jsonObject.addProperty("countryName", country)
        // Unlike country, the price preset is tested only for null. Both branches use the price
        // panel's paramsKey.
        if (price == null)
            jsonObject.addProperty(filtratePrice.paramsKey, filtratePrice.saveData?.value)
        else
            jsonObject.addProperty(filtratePrice.paramsKey, price!!.value)
        filtrateType.getFilterOptions()?.let { list ->
            jsonObject.addProperty("houseType", list)
        }
        (0 until (filtrateMore.adapter.datas?.size ?: 0)).forEach { position ->
            filtrateMore.saveData[position]?.let {
                // Walks every group position in the more panel. Only positions that have a saved
                // entry with a non-null value add a parameter, under that group's own paramsKey.
                // For example, with four groups and values saved at positions 0 and 2, exactly two
                // parameters are added.
                if (it.value != null) {
                    jsonObject.addProperty(filtrateMore.adapter.datas!![position].paramsKey, it.value)
                }
            }
        }
        jsonObject.addProperty("page", page)
        // Pages hold 10 items, and hasNext(page) decides whether load-more stays available.
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getHouseList(jsonObject), jsonObject, lambda = { isHttpSuccess, jsonStr ->
            val home = JsonUtil.getBean(jsonStr, OutSideEstateHome::class.java)
            if (isHttpSuccess && home != null && home.httpCheck() && home.data != null) {
                // Success needs the HTTP result, a parsed bean, httpCheck and non-null data
                // together; any other outcome goes to the error branch.
                if (isRefresh)
                    adapter.resetNotify(home.data!!.items)
                else
                    adapter.addNotify(home.data!!.items)
                pullView.loadFinish(isRefresh, home.data!!.hasNext(page))
            } else {
                // The pull view is told whether the failed load was a refresh or a load-more so it
                // can end the matching state.
                pullView.loadError(isRefresh)
                showError(jsonStr, home)
                getError(jsonStr,home)
            }
        })
    }

    // Becomes true only after loadFilter succeeds and is never reset afterwards.
    private var otherFilterLoad = false
    private fun loadFilterArea(filtrateBtn: View) {
        // Fetches the country list behind a loading dialog. On success the intent's country is
        // passed as the preselection and the button is clicked again. On failure the dialog is
        // closed explicitly and the error is shown.
        dialogJsonHttp(true, "http://api.example/api/Abroad/GetCityList", JsonObject(),
                lambda = { isSuccess, jsonStr ->
                    val filterBean = JsonUtil.getBean(jsonStr, OutSideFiltrateCountry::class.java)
                    if (isSuccess && filterBean != null && filterBean.httpCheck()) {
                        filtrateCountry.setFiltrateData(filterBean.data, country)
                        filtrateBtn.callOnClick()
                    } else {
                        closeLoadingDialog()
                        showError(jsonStr, filterBean)
                    }
                }, relation = true
        )
    }

    // Sorts the returned groups by code. HouseType fills the type panel at once, RentPrice is kept
    // aside, and TotalPrice goes into priceList and is also kept as unitPriceData. UnitPrice joins
    // priceList, and any other code becomes a group in the more panel. For example, a reply with
    // HouseType, TotalPrice, UnitPrice and one other code gives two price groups and one more
    // group.
    private fun loadFilter(filterBtn: View) {
        dialogJsonHttp(true, HttpConfig.GetOutSideHouseFilterList(), JsonObject(), { isSuccess, jsonStr ->
            val filterBean = JsonUtil.getBean(jsonStr, FilterBean::class.java)
            if (isSuccess && filterBean != null && filterBean.httpCheck()) {
                var priceData: FilterBean.FilterData? = null
                var unitPriceData: FilterBean.FilterData? = null
                val priceList = arrayListOf<FilterBean.FilterData>()
                val moreList = arrayListOf<FilterBean.FilterData>()
                filterBean.data?.forEach {
                    when (it.code) {
                        "HouseType" ->
                            filtrateType.setFiltrateData(it.items)
                        "RentPrice" ->
                            priceData = it
                        "TotalPrice" -> {
                            priceList.add(it)
                            unitPriceData = it
                        }
                        "UnitPrice" ->
                            priceList.add(it)
                        else ->
                            moreList.add(it)
                    }
                }
                when (HouseType.New) {
                    HouseType.Rental ->
                        filtratePrice.setFiltrateRentalData(priceData)
                    HouseType.Second, HouseType.ShopSell, HouseType.OfficeSell ->
                        filtratePrice.setFiltrateTotalData(unitPriceData)
                    else ->
                        filtratePrice.setFiltrateData(priceList, price)
                }
                filtrateMore.setFiltrateData(moreList)
                // The flag is set before the repeat click, so the click opens a panel instead of
                // fetching again.
                otherFilterLoad = true
                filterBtn.callOnClick()
            } else
                showError(jsonStr, filterBean)
        })
    }

    private val filterLoader = object : FiltrateView.DataSelectListener {
        // groupDismissEnable closes the whole filter group. needLoad marks a confirmed choice,
        // which reloads page one.
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            when (view) {
                filtrateCountry -> {
                    // With no preset country, the label mirrors the panel. Both "不限" and no saved
                    // choice leave the button unselected with blank text.
                    if (country.isNullOrEmpty()) {
                        val save = filtrateCountry.saveData
                        tvFiltrate1.isSelected = save != null && save.text != "不限"
                        tvFiltrate1.text = if (save?.text == "不限") null else (save?.text ?: "")
                    } else if (needLoad) {
                        val save = filtrateCountry.saveData
                        tvFiltrate1.isSelected = save != null && save.text != "不限"
                        tvFiltrate1.text = if (save?.text == "不限") null else (save?.text ?: "")
                        country = null
                    }
                }
                filtratePrice -> {
                    // Uses the same preset rule as country, but with no "不限" check: any saved
                    // entry marks the button selected.
                    if (price == null) {
                        val save = filtratePrice.saveData
                        tvFiltrate2.isSelected = save != null
                        tvFiltrate2.text = save?.text ?: ""
                    } else if (needLoad) {
                        val save = filtratePrice.saveData

                        tvFiltrate2.isSelected = save != null
                        tvFiltrate2.text = save?.text ?: ""
                        price = null
                    }
                }
                filtrateType -> {
                    val save = filtrateType.saveData
                    // No selections give a blank label, one gives that option's text, and several
                    // give the format string with the count; three selections format with 3.
                    tvFiltrate3.isSelected = save.isNotEmpty()
                    tvFiltrate3.text =
                            when {
                                save.isEmpty() -> ""
                                save.size > 1 -> getString(R.string.estate_filtrate_type_s).format(save.size)
                                else -> save[0].text
                            }
                }
                filtrateMore -> {
                    val save = filtrateMore.saveData
                    // saveData is read with size() and valueAt, and is labelled with the same
                    // none/one/several rule as the type panel.
                    tvFiltrate4.isSelected = save.size() > 0
                    tvFiltrate4.text =
                            when {
                                save.size() == 0 -> ""
                                save.size() > 1 -> getString(R.string.estate_filtrate_more_s).format(save.size())
                                else -> save.valueAt(0).text
                            }
                }
            }
            if (groupDismissEnable)
                filtrateGroup.dismiss()
            // Only confirmed choices reload, and loadIndex is called with reset so stale requests
            // are cancelled first.
            if (needLoad) {
                pullView.pullRefreshing(false)
                loadIndex(true, true)
            }
        }

    }

    companion object {
        /**
         * The extra keys must match those read in onCreate and onNewIntent. price is read back
         * with getParcelableExtra.
         */
        fun start(context: Context,
                  keyword: String? = null,
                  country: String? = null,
                  price: FilterTextValue? = null) {
            val intent = Intent(context, OutSizeEstateSearchUI::class.java)
            intent.putExtra("KEYWORD", keyword)
            intent.putExtra("COUNTRY", country)
            intent.putExtra("PRICE", price)
            context.startActivity(intent)
        }
    }
}
