/*
 * Search screen for used cars: a keyword box, four filter tabs over one FiltrateGroup panel, and a
 * paged pull-to-refresh list. The type extra is read once in onCreate into params and the box
 * hint. Each page request then rewrites the keyword, filter and paging keys of that same params
 * object, so the preset keys ride along. Sort options are ready at once, while brand, price and
 * the two "more" lists are fetched by their tab and open their panel on arrival. A confirmed
 * filter or a search action calls pullRefreshing(true), as onCreate does for the first load.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateGroup
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.Brand
import com.elsaren.car.bean.BrandTest
import com.elsaren.car.bean.DataItemBean
import com.elsaren.car.bean.OldCarListBean
import com.elsaren.car.config.HttpConfig
import com.elsaren.car.view.FiltrateBrandView
import com.elsaren.car.view.FiltrateMoreSecondView
import com.elsaren.car.view.FiltratePriceView
import com.elsaren.car.view.FiltrateSortSecondView

/**
 * 二手车搜索: the used cars matching the keyword and the sort, brand, price and "more" filters;
 * NewCarSearchUi does the same for new cars.
 */
class SecondCarSearchUi : FullUI() {

    companion object {
        /**
         * type: "1" new listings, "2" SUV, "3" sports cars, "4" up to 1.0L; any other value (the search
         * box gives "5") presets nothing.
         */
        fun start(context: Context, type: String? = null) {
            val intent = Intent(context, SecondCarSearchUi::class.java)
            // A null type is stored as a null extra and lands in the else branch below.
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Each flag turns true only after its list has loaded and been handed to its panel.
     */
    private var isbrand = false
    private var isPrice = false
    private var isMore = false
    // The preset of the type extra stays in every page request.
    private val params = JsonObject()
    /**
     * Assigned in onCreate before the first pullRefreshing, which is the first path that uses it.
     */
    private lateinit var adapter: HomeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNightStatus()
        setContentView(R.layout.car_second_search)

        // For "4", the hint becomes "1.0L以下" and params gets minDisplacement 0 and maxDisplacement
        // 1.0. also returns the label, so the when yields the hint.
        val preset = when (intent.getStringExtra("Type")) {
            "1" -> "新上架".also { params.addProperty("isNewListing", "1") }
            "2" -> "SUV".also { params.addProperty("carType", "SUV") }
            "3" -> "跑车".also { params.addProperty("carType", "S") }
            "4" -> "1.0L以下".also {
                params.addProperty("minDisplacement", "0")
                params.addProperty("maxDisplacement", "1.0")
            }
            else -> null
        }
        // Without a preset, the hint from the layout stays.
        if (preset != null) findViewById<EditText>(R.id.btnSearch).hint = preset

        findViewById<ImageView>(R.id.car_iv_back).setOnClickListener { finish() }
        filtrateSort().setFiltrateData()
        filtratePrice().setFiltrateData()
        filtrateMore().setFiltrateData()
        // filterLoader is a property initialised at construction, so it exists here. Its lookups
        // run only when a panel closes.
        findViewById<FiltrateGroup>(R.id.filtrateGroup).setDataSelectListener(filterLoader)

        findViewById<RelativeLayout>(R.id.btnFiltrate1).setOnClickListener {
            // The sort options are set in onCreate, so this tab opens its panel directly.
            filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate1), filtrateSort())
        }
        // The brand, price and "more" options load on first use; a failed load is tried again on the next tap.
        findViewById<RelativeLayout>(R.id.btnFiltrate2).setOnClickListener {
            if (!isbrand) loadBrands()
            else filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate2), filtrateBrand())
        }
        findViewById<RelativeLayout>(R.id.btnFiltrate3).setOnClickListener {
            if (!isPrice) loadPrice()
            else filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate3), filtratePrice())
        }
        findViewById<RelativeLayout>(R.id.btnFiltrate4).setOnClickListener {
            if (!isMore) loadEmissionStandard()
            else filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate4), filtrateMore())
        }
        // The label starts selected with "默认排序". Once the panel closes, filterLoader replaces it
        // with the saved text, or with empty text and no selection.
        findViewById<TextView>(R.id.tvFiltrate1).isSelected = true
        findViewById<TextView>(R.id.tvFiltrate1).text = "默认排序"

        val pullView = findViewById<PullRecyclerView>(R.id.pullView)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // pullView is given only for layout params; the view is not attached here.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        adapter = HomeAdapter()
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        // Each pull, refresh or load-more, becomes one call to loadOldCarPageList with the page
        // asked for.
        pullView.setPullListener { isRefresh, page -> loadOldCarPageList(isRefresh, page) }
        // Triggers the first load.
        pullView.pullRefreshing(true)

        findViewById<EditText>(R.id.btnSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // With an empty box, the hint (the preset label or the layout's) is shown as a
                // toast. Returning false leaves the action unconsumed, and no search starts.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.btnSearch).text.toString())) {
                    showToast(findViewById<EditText>(R.id.btnSearch).hint)
                    return@setOnEditorActionListener false
                }
                // The keyword is read later, inside loadOldCarPageList.
                pullView.pullRefreshing(true)
            }
            // Every other editor action is consumed as well.
            true
        }
    }

    /**
     * Each helper looks up its view on every call instead of caching it, so they only work after
     * setContentView.
     */
    private fun filtrateGroup() = findViewById<FiltrateGroup>(R.id.filtrateGroup)
    private fun filtrateSort() = findViewById<FiltrateSortSecondView>(R.id.filtrateSort)
    private fun filtrateBrand() = findViewById<FiltrateBrandView>(R.id.filtrateBrand)
    private fun filtratePrice() = findViewById<FiltratePriceView>(R.id.filtratePrice)
    private fun filtrateMore() = findViewById<FiltrateMoreSecondView>(R.id.filtrateMore)

    /**
     * Copies the closed panel's choice into its tab label; a confirmed choice reloads the list from page 1.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, confirm: Boolean) {
            // The dismissed view is matched against each panel; an unknown view gives null and
            // nothing below changes except the group dismiss and refresh.
            val label = when (view) {
                filtrateSort() -> findViewById<TextView>(R.id.tvFiltrate1) to filtrateSort().getSaveData()?.text
                filtrateBrand() -> findViewById<TextView>(R.id.tvFiltrate2) to filtrateBrand().getSaveData()?.text
                filtratePrice() -> findViewById<TextView>(R.id.tvFiltrate3) to filtratePrice().getSaveData()?.text
                filtrateMore() -> findViewById<TextView>(R.id.tvFiltrate4) to filtrateMore().getSaveData()?.text
                else -> null
            }
            // A saved choice shows its text and selects the label; no choice leaves the label
            // empty and unselected.
            label?.first?.isSelected = label?.second != null
            label?.first?.text = label?.second ?: ""
            // groupDismissEnable is passed by the panel; the group is closed only when it asks.
            if (groupDismissEnable) filtrateGroup().dismiss()
            // Only a confirmed choice reloads; a closed panel without confirm just updates the
            // label.
            if (confirm) findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
        }
    }

    private fun loadBrands() {
        dialogJsonHttp(true, HttpConfig.BrandGroup, JsonObject(), { isOK, result ->
            val bean = JsonUtil.getBean(result, BrandTest::class.java)
            // On failure, the error is shown and isbrand stays false.
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                // Each brand is indexed by the name of its group
                val list = ArrayList<Brand>()
                for (group in bean.data) {
                    group.brands?.forEach {
                        list.add(Brand().apply {
                            // The brand's name, image and id come from the group's BrandOutput,
                            // and the group name becomes simpleSpelling, which
                            // Brand.getFieldIndexBy returns.
                            brandName = it.name
                            simpleSpelling = group.name
                            img = it.img
                            brandId = it.brandId
                        })
                    }
                }
                // Set before the panel opens, so the next tap only toggles it.
                isbrand = true
                filtrateBrand().setFiltrateData(list)
                filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate2), filtrateBrand())
            } else {
                showError(result, bean)
            }
        })
    }

    private fun loadPrice() {
        val json = JsonObject()
        // itemCode picks which tag list TagListByClass returns; the same endpoint serves the two
        // lists of the "more" tab.
        json.addProperty("itemCode", "CarPrice")
        dialogJsonHttp(true, HttpConfig.TagListByClass, json, { isOK, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                isPrice = true
                filtratePrice().setFiltrateData(bean.data)
                filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate3), filtratePrice())
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * The emission standards, then the gearboxes: isMore is set when both have loaded.
     */
    private fun loadEmissionStandard() {
        val json = JsonObject()
        json.addProperty("itemCode", "EmissionStandard")
        dialogJsonHttp(true, HttpConfig.TagListByClass, json, { isOK, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                // The emission list goes in through setFiltrateOutData and its choice is read back
                // through getSaveOutData in loadOldCarPageList; the gearbox list pairs with
                // getSaveChangeData.
                filtrateMore().setFiltrateOutData(bean.data)
                // The gearbox request starts only after the emission list succeeds. If it fails,
                // isMore stays false, and the next tap fetches both lists again.
                loadTransmissionCase()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun loadTransmissionCase() {
        val json = JsonObject()
        json.addProperty("itemCode", "TransmissionCase")
        dialogJsonHttp(true, HttpConfig.TagListByClass, json, { isOK, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                isMore = true
                filtrateMore().setFiltrateData(bean.data)
                filtrateGroup().showOrDismiss(findViewById<TextView>(R.id.tvFiltrate4), filtrateMore())
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * One page (10 cars) for the keyword and the filters as they stand now.
     */
    private fun loadOldCarPageList(isRefresh: Boolean, page: Int) {
        // The box is read for each page, so a later page uses whatever text is there now.
        params.addProperty("keyword", findViewById<EditText>(R.id.btnSearch).text.toString())
        // Gson's addProperty stores a null value as JSON null, so a filter with no choice
        // overwrites the previous value with null.
        params.addProperty("sortType", filtrateSort().getSaveData()?.value)
        params.addProperty("brandId", filtrateBrand().getSaveData()?.value)
        // Price bounds are sent only when set
        params.remove("minPrice")
        params.remove("maxPrice")
        filtratePrice().getSaveData()?.min?.let { params.addProperty("minPrice", it) }
        filtratePrice().getSaveData()?.max?.let { params.addProperty("maxPrice", it) }
        params.addProperty("emissionStandard", filtrateMore().getSaveOutData()?.value)
        params.addProperty("transmissionCase", filtrateMore().getSaveChangeData()?.value)
        params.addProperty("minKilometers", filtrateMore().getMinKilometersData())
        params.addProperty("maxKilometers", filtrateMore().getMaxKilometersData())
        params.addProperty("minCarAge", filtrateMore().getMinCarAgeData())
        params.addProperty("maxCarAge", filtrateMore().getMaxCarAgeData())
        // The page number comes from the pull view.
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        val pullView = findViewById<PullRecyclerView>(R.id.pullView)
        jsonHttp(HttpConfig.OldCarPageList, params, { isOK, result ->
            val bean = JsonUtil.getBean(result, OldCarListBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                // A refresh replaces the rows; a load-more appends them.
                if (isRefresh) adapter.resetNotify(bean.data.items)
                else adapter.addNotify(bean.data.items)
                // The pull view receives the refresh flag and bean.data.hasNext(page).
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                pullView.loadError(isRefresh)
                // The error toast is shown only for a refresh; a failed load-more only tells the
                // pull view.
                if (isRefresh) showError(result, bean)
            }
        })
    }

    /**
     * The row of SecondCarHomeFm: price in 万, new price, city|mileage|plate date.
     */
    inner class HomeAdapter : BaseRecyclerAdapter<OldCarListBean.OldCar>(this@SecondCarSearchUi) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            // mContext is the adapter's context from BaseRecyclerAdapter.
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.second_car_home_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OldCarListBean.OldCar) {
            BaseGlideApp.load(mContext, bean.indexPicture, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = bean.salesPrice + "万"
            holder.itemView.findViewById<TextView>(R.id.tv_price_1).text = "新车" + bean.originalPrice + "万元"
            // City 杭州 and kilometers 3.5 with no placeDate give "杭州|3.5万公里"; with a placeDate,
            // "|…上牌" is appended.
            holder.itemView.findViewById<TextView>(R.id.tv_info).text =
                if (bean.placeDate.isNullOrEmpty()) bean.city + "|" + bean.kilometers + "万公里"
                else bean.city + "|" + bean.kilometers + "万公里|" + bean.placeDate + "上牌"
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
            // A row tap opens the car's detail screen with its id.
            holder.itemView.setOnClickListener { CarSecondInforUi.start(mContext, bean.id) }
        }
    }
}
