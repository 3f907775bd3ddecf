/*
 * Shows a searchable, paged list of new cars, with a keyword box, a live suggestion list and four
 * filter tabs (sort, brand, price, more) held in one FiltrateGroup. Each page load reads the
 * current keyword, CarId and the saved data of each filter view into the shared params object,
 * then sends it. Closing a panel goes through filterLoader, which updates that tab's label and
 * requests a list refresh on confirm; the pull listener then reloads through loadNewCarPageList.
 * Brand, price and "more" options are fetched from the server on the first click of their tab.
 * Picking a suggestion sets CarId, while a keyboard search clears it to "".
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setMatchingText
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateGroup
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.Brand
import com.elsaren.car.bean.BrandTest
import com.elsaren.car.bean.CarInfoGroupBean
import com.elsaren.car.bean.DataItem
import com.elsaren.car.bean.DataItemBean
import com.elsaren.car.bean.FilterTextValue
import com.elsaren.car.bean.NewCarListBean
import com.elsaren.car.config.HttpConfig
import com.elsaren.car.view.FiltrateBrandView
import com.elsaren.car.view.FiltrateMoreView
import com.elsaren.car.view.FiltratePriceView
import com.elsaren.car.view.FiltrateSortView

/**
 * Screen activity built on FullUI; the optional "Type" extra from start() picks a preset filter
 * before the first list load is requested.
 */
class NewCarSearchUi: FullUI() {


    companion object {
        /**
         * Only type values "1" to "4" preset anything in onCreate; null, the default, or any other
         * value opens the screen with no preset.
         */
        fun start(context: Context, type: String? = null) {
            val intent = Intent(context, NewCarSearchUi::class.java)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Each flag turns true only after its options load succeeds and the panel is filled, so a
     * failed load leaves it false and the next tab click fetches again.
     */
    private var isbrand = false
    private var isPrice = false
    private var isMore = false
    /**
     * Shared by every page load for the activity's lifetime, so a field written once, such as
     * isNewListing for type "1", is sent with every later page.
     */
    private val params = HttpConfig.createJsonParams()
    // Tags only the suggestion lookups, so typing cancels an older lookup and no list load.
    private val searchHttpTag = "searchHttpTag"
    private lateinit var adapter: HomeAdapter
    private lateinit var searchAdapter: SearchAdapter
    /**
     * Null at first, set to "" by a keyboard search and to a car id by a suggestion click; every
     * page load sends it as carId.
     */
    var CarId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNightStatus()
        setContentView(R.layout.car_new_home)


        // A missing extra gives null, which matches no branch below.
        val type = intent.getStringExtra("Type")
        when (type) {
            "1" -> {
                // Only written here and never removed, so every page of this screen is limited to
                // new listings.
                params.addProperty("isNewListing", "1")
            }
            "2" -> {
                // Presets the "more" tab as selected with a car type already saved, so list loads
                // send carType "SUV" before the user opens that panel.
                findViewById<TextView>(R.id.tvFiltrate4).isSelected = true
                findViewById<TextView>(R.id.tvFiltrate4).text = "SUV"
                val item = DataItem().apply {
                    name = "SUV"
                    value = "SUV"
                    isSelect = true
                }
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setMselectbrandData(item)

                findViewById<FiltrateMoreView>(R.id.filtrateMore).setSaveCarTypeData(item)
            }
            "3" -> {
                findViewById<TextView>(R.id.tvFiltrate4).isSelected = true
                findViewById<TextView>(R.id.tvFiltrate4).text = "跑车"
                // Same preset as type "2", but the saved value sent as carType is "S" while the
                // tab shows the label text.
                val item = DataItem().apply {
                    name = "跑车"
                    value = "S"
                    isSelect = true
                }
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setMselectbrandData(item)
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setSaveCarTypeData(item)
            }
            "4" -> {
                findViewById<TextView>(R.id.tvFiltrate4).isSelected = true
                findViewById<TextView>(R.id.tvFiltrate4).text = "1.0L以下"
                // Presets the displacement option and saves bounds "0" and "1.0", which
                // loadNewCarPageList sends as minDisplacement and maxDisplacement.
                val item = DataItem().apply {
                    name = "1.0L以下"
                    value = "0-1.0"
                    isSelect = true
                }
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setMselectOutData(item)

                findViewById<FiltrateMoreView>(R.id.filtrateMore).setSaveOutData(item)
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setMinDisplacementData("0")
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setMaxDisplacementData("1.0")
            }
        }


        // The back arrow just closes the activity.
        findViewById<ImageView>(R.id.car_iv_back).setOnClickListener{
            finish()
        }
        findViewById<FiltrateSortView>(R.id.filtrateSort).setFiltrateData()
        findViewById<FiltratePriceView>(R.id.filtratePrice).setFiltrateData()

        // filterLoader is a property with an initializer, so it is already built at construction
        // time even though it is declared below onCreate.
        findViewById<FiltrateGroup>(R.id.filtrateGroup).setDataSelectListener(filterLoader)


        // The sort tab needs no server data and toggles its panel right away.
        findViewById<RelativeLayout>(R.id.btnFiltrate1).setOnClickListener {
            findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                findViewById<TextView>(R.id.tvFiltrate1), findViewById<FiltrateSortView>(R.id.filtrateSort))
        }
        // The brand, price and more filters load their options on first use
        findViewById<RelativeLayout>(R.id.btnFiltrate2).setOnClickListener {
            // First click loads brands and opens the panel on success; later clicks only toggle
            // it.
            if (!isbrand){
                loadbrands()
            } else {
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate2), findViewById<FiltrateBrandView>(R.id.filtrateBrand))
            }
        }
        findViewById<RelativeLayout>(R.id.btnFiltrate3).setOnClickListener {
            if (!isPrice){
                loadprice()
            } else {
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate3), findViewById<FiltratePriceView>(R.id.filtratePrice))
            }
        }
        findViewById<RelativeLayout>(R.id.btnFiltrate4).setOnClickListener {
            if (!isMore){
                loadCarDisplacement()
            } else {
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate4), findViewById<FiltrateMoreView>(R.id.filtrateMore))
            }
        }


        // Vertical linear list for the car results.
        findViewById<PullRecyclerView>(R.id.pullView).isNestedScrollingEnabled = false
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Inflated against pullView for its layout params but not attached; pullView receives it
        // together with the adapter.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        adapter = HomeAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, emptyView)

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Refreshes and load-more requests from the pull view both end up in loadNewCarPageList
        // with the page it supplies.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            loadNewCarPageList(isRefresh, page)
        }

        // Requests the first refresh once the adapter, listener and any type preset are in place.
        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)

        // Only the keyboard's search action is handled; any other action also returns true, so it
        // is treated as consumed.
        findViewById<EditText>(R.id.btnSearch).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Empty input shows the field's hint as a toast and returns false, leaving the
                    // action to the system.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.btnSearch).text.toString())) {
                        showToast(findViewById<EditText>(R.id.btnSearch).hint)
                        return@setOnEditorActionListener false
                    }
                    if (findViewById<EditText>(R.id.btnSearch).text.isEmpty()) {
                        showToast(findViewById<EditText>(R.id.btnSearch).hint)
                    } else {
                        // Drops requests tagged with this activity and a pending suggestion
                        // lookup before the list is refreshed.
                        HttpManager.cancelHttpWithTag(this)
                        HttpManager.cancelHttpWithTag(searchHttpTag)
                        findViewById<RecyclerView>(R.id.car_search_rv).visibility = View.GONE
                        // Clears a car picked from the suggestions so this search runs on the
                        // keyword and filters alone.
                        CarId = ""
                        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
                    }
                }
            }
            return@setOnEditorActionListener true
        }


        // Default sort is shown as selected and saved with value "0", so loads that read the sort
        // view send sortType "0" until the user picks another order.
        findViewById<TextView>(R.id.tvFiltrate1).isSelected = true
        findViewById<TextView>(R.id.tvFiltrate1).text = "默认排序"
        findViewById<FiltrateSortView>(R.id.filtrateSort).setSaveData(FilterTextValue(findViewById<TextView>(R.id.tvFiltrate1).text.toString(), "0"))
        findViewById<FiltrateSortView>(R.id.filtrateSort).setMselectData(FilterTextValue(findViewById<TextView>(R.id.tvFiltrate1).text.toString(), "0"))



        // Fires on every text change, including ones made in code.
        findViewById<EditText>(R.id.btnSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val key = s.toString()
                // Cancels any suggestion lookup still in flight, so only the newest keystroke's
                // response can fill the list.
                HttpManager.cancelHttpWithTag(searchHttpTag)
                // Show suggestions while there is input, hide them otherwise
                if (!TextUtils.isEmpty(key)) {
                    findViewById<RecyclerView>(R.id.car_search_rv).visibility = View.VISIBLE
                    loadBuilding(key)
                } else {
                    findViewById<RecyclerView>(R.id.car_search_rv).visibility = View.GONE
                }
            }

        })
        // Suggestion list shown above the results while the box has text.
        findViewById<RecyclerView>(R.id.car_search_rv).layoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL, false)
        // SearchAdapter is an inner class so its click handler can set CarId and reach the
        // activity's views.
        searchAdapter = SearchAdapter(this)
        findViewById<RecyclerView>(R.id.car_search_rv).adapter = searchAdapter
    }

    /**
     * Updates the filter tab titles when a filter panel closes and reloads the list on confirm.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        // Finds which panel closed by comparing it with each filter view; a tab is marked selected
        // only when its view has saved data, and its label falls back to "" when there is none.
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, confirm: Boolean) {
            if (view == findViewById<FiltrateSortView>(R.id.filtrateSort)) {
                val saveData = findViewById<FiltrateSortView>(R.id.filtrateSort).saveData
                findViewById<TextView>(R.id.tvFiltrate1).isSelected = saveData != null
                findViewById<TextView>(R.id.tvFiltrate1).text = saveData?.text ?: ""
            } else if (view == findViewById<FiltrateBrandView>(R.id.filtrateBrand)) {
                val saveData = findViewById<FiltrateBrandView>(R.id.filtrateBrand).saveData
                findViewById<TextView>(R.id.tvFiltrate2).isSelected = saveData != null
                findViewById<TextView>(R.id.tvFiltrate2).text = saveData?.text ?: ""
            } else if (view == findViewById<FiltratePriceView>(R.id.filtratePrice)) {
                val saveData = findViewById<FiltratePriceView>(R.id.filtratePrice).saveData
                findViewById<TextView>(R.id.tvFiltrate3).isSelected = saveData != null
                findViewById<TextView>(R.id.tvFiltrate3).text = saveData?.text ?: ""
            } else if (view == findViewById<FiltrateMoreView>(R.id.filtrateMore) && confirm) {
                val saveData = findViewById<FiltrateMoreView>(R.id.filtrateMore).saveData
                findViewById<TextView>(R.id.tvFiltrate4).isSelected = saveData != null
                findViewById<TextView>(R.id.tvFiltrate4).text = saveData?.text ?: ""
            }
            // The panel decides whether the whole group closes; confirm is what triggers a reload,
            // so closing the price panel without confirm updates its tab but leaves the list as it
            // is.
            if (groupDismissEnable) {
                findViewById<FiltrateGroup>(R.id.filtrateGroup).dismiss()
            }
            if (confirm) {
                findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
            }
        }
    }

    /**
     * Clears old suggestions first so stale entries vanish while the new lookup runs; empty input
     * stops after clearing.
     */
    private fun loadBuilding(key: String) {
        searchAdapter.resetNotify(null)
        if (key.isEmpty()) return
        val params = JsonObject()
        params.addProperty("keyword", key)
        // Tagged with searchHttpTag so the next keystroke or a keyboard search can cancel this
        // lookup.
        jsonHttp("http://api.car-search.example/api/Base/GetCarSearchList", params, { isOK, result ->
            val bean = JsonUtil.getBean(result, CarInfoGroupBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {

                val list = ArrayList<CarInfoGroupBean.CarInfo>()

                list.clear()

                // Flattens the groups in order into one list; a group with null carInfo adds
                // nothing, so groups [x, y], null and [z] give [x, y, z].
                for (i in bean.data) {
                    i.carInfo?.forEach {
                        list.add(it)
                    }
                }
                // Passes the key so the adapter highlights that text in each row.
                searchAdapter.resetNotify(list, key)
            } else {
                showError(result, bean)
            }
        }, httpTag = searchHttpTag)
    }


    /**
     * Loads the brand groups into the brand filter and opens it.
     */
    private fun loadbrands() {
        // No parameters are sent; the server returns every brand group.
        val params = JsonObject()
        dialogJsonHttp(true, "http://api.car-search.example/api/Base/GetBrandGroupList", params, { isOK, result ->
            val bean = JsonUtil.getBean(result, BrandTest::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                val list = java.util.ArrayList<Brand>()
                for (j in bean.data) {
                    // Each brand gets its group's name in simpleSpelling, so all brands of one
                    // group share that value.
                    val name = j.name

                    j.brands?.forEach {
                        val brand = Brand()
                        brand.brandName = it.name
                        brand.simpleSpelling = name
                        brand.img = it.img
                        brand.brandId = it.brandId
                        list.add(brand)
                    }
                }

                // Adds a final entry with a null brandId, labelled with the fixed text, after all
                // real brands.
                val brand = Brand()
                brand.brandName = "不限"
                brand.brandId = null
                list.add(brand)

                // Set only on success, so the panel is filled once and later clicks just toggle
                // it.
                isbrand = true
                findViewById<FiltrateBrandView>(R.id.filtrateBrand).setFiltrateData(list)
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate2), findViewById<FiltrateBrandView>(R.id.filtrateBrand))
            } else {
                showError(result, bean)
            }
        })
    }


    /**
     * Loads the price ranges into the price filter and opens it.
     */
    private fun loadprice() {
        val params = JsonObject()
        // The same tag-list endpoint serves price, displacement and car type; itemCode picks which
        // list is returned.
        params.addProperty("itemCode", "CarPrice")
        dialogJsonHttp(true, "http://api.car-search.example/api/Base/GetTagListByClass", params, { isOK, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                isPrice = true
                findViewById<FiltratePriceView>(R.id.filtratePrice).setFiltrateData(bean.data)
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate3), findViewById<FiltratePriceView>(R.id.filtratePrice))
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Loads the displacement options, then the car types.
     */
    private fun loadCarDisplacement(){
        val params = JsonObject()
        params.addProperty("itemCode", "CarDisplacement")
        // The displacement and car type loads run one after the other; the panel opens only after
        // both succeed.
        dialogJsonHttp(true, "http://api.car-search.example/api/Base/GetTagListByClass", params, { isOK, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setFiltrateOutData(bean.data)
                // Car types are requested only after displacement options succeed; a failure at
                // either step leaves isMore false, so the next click fetches both again.
                loadCarType()
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Loads the car types into the more filter and opens it.
     */
    private fun loadCarType() {
        val params = JsonObject()
        params.addProperty("itemCode", "CarType")
        dialogJsonHttp(true, "http://api.car-search.example/api/Base/GetTagListByClass", params, { isOK, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                // Marks the "more" options as loaded only now that both lists are in the view.
                isMore = true
                findViewById<FiltrateMoreView>(R.id.filtrateMore).setFiltrateBrandData(bean.data)
                findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                    findViewById<TextView>(R.id.tvFiltrate4), findViewById<FiltrateMoreView>(R.id.filtrateMore))
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Loads a page of new cars matching the keyword and the selected filters.
     *
     * @param isRefresh whether the list is reloaded from the first page
     * @param page page to load
     */
    private fun loadNewCarPageList(isRefresh: Boolean, page: Int = 1) {
        // The keyword is read from the box at load time, so a suggestion click still sends
        // whatever text is typed along with CarId.
        params.addProperty("keyword", findViewById<EditText>(R.id.btnSearch).text.toString())

        // With Gson's addProperty a null saved value is written as JSON null rather than skipped,
        // so an unset filter is still present in the body.
        params.addProperty("sortType", findViewById<FiltrateSortView>(R.id.filtrateSort).getSaveData()?.value)
        params.addProperty("brandId", findViewById<FiltrateBrandView>(R.id.filtrateBrand).getSaveData()?.value)
        val priceData = findViewById<FiltratePriceView>(R.id.filtratePrice).getSaveData()
        // Price bounds are removed first and re-added only when set, so an open bound is left out
        // of the request; a range with min 10 and max null sends only minPrice 10.
        params.remove("minPrice")
        params.remove("maxPrice")
        priceData?.let {
            if (it.min != null) {
                params.addProperty("minPrice", it.min)
            }
        }

        priceData?.let {
            if (it.max != null) {
                params.addProperty("maxPrice", it.max)
            }
        }

        params.addProperty("carType", findViewById<FiltrateMoreView>(R.id.filtrateMore).getSaveCarTypeData()?.value)
        params.addProperty("minDisplacement", findViewById<FiltrateMoreView>(R.id.filtrateMore).getMinDisplacementData())
        params.addProperty("maxDisplacement", findViewById<FiltrateMoreView>(R.id.filtrateMore).getMaxDisplacementData())

        params.addProperty("carId", CarId)
        // Page size is fixed at 10; page comes from the pull view, or 1 by default.
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp("http://api.car-search.example/api/Car/GetNewCarPageList", params, { isOK, result ->
            val bean = JsonUtil.getBean(result, NewCarListBean::class.java)
            if (isOK && bean?.httpCheck() == true && bean.data != null) {
                // A refresh replaces the rows, while load-more appends them after the current
                // ones.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                // hasNext(page) on the response tells the pull view whether another page may be
                // requested.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                // Failures on load-more pages end the load without an error message; only a failed
                // refresh shows one.
                if (isRefresh) {
                    showError(result, bean)
                }
            }
        })
    }


    /**
     * Inner class so a row click can open CarNewInforUi with the activity's context.
     */
    inner class HomeAdapter : BaseRecyclerAdapter<NewCarListBean.NewCar>(this@NewCarSearchUi) {

        /**
         * Holds only the most recently created label adapter; binding reads each row's own adapter
         * from its RecyclerView instead.
         */
        private lateinit var labelAdapter: NewLabelAdapter

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(
                R.layout.new_car_home_item, parent, false))
            // Each row gets its own wrapping FlexboxLayoutManager and NewLabelAdapter, so its tags
            // flow onto more lines as needed.
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_new).layoutManager = FlexboxLayoutManager(mContext)
            labelAdapter = NewLabelAdapter(mContext)
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_new).adapter = labelAdapter
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_new).isNestedScrollingEnabled = false

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NewCarListBean.NewCar) {
            // Opens the detail screen for this car's carId.
            holder.itemView.setOnClickListener {
                CarNewInforUi.start(mContext, bean.carId)
            }


            holder.itemView.findViewById<TextView>(R.id.tv_brand).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.fullName
            holder.itemView.findViewById<TextView>(R.id.tv_info).text = bean.introduce

            // Shows salesPrice followed by the character 万.
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "${bean.salesPrice}万"
            BaseGlideApp.load(mContext, bean.indexPicture, holder.itemView.findViewById<ImageView>(R.id.iv))

            // Builds zero to two tags, label1 before label2, skipping null or empty labels.
            val labelList = ArrayList<String>()
            bean.label1?.let {
                if (!it.isNullOrEmpty()) {
                    labelList.add(it)
                }
            }
            bean.label2?.let {
                if (!it.isNullOrEmpty()) {
                    labelList.add(it)
                }
            }

            // Each row has its own label adapter
            (holder.itemView.findViewById<RecyclerView>(R.id.car_rv_new).adapter as NewLabelAdapter).resetNotify(labelList)

        }
    }



    /**
     * Shows one tag string per row.
     */
    class NewLabelAdapter(context: Context): BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_new_tag, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tv_tag).text = bean
        }

    }


    /**
     * Suggestion rows; keyword is the text being looked up and is used for highlighting.
     */
    inner class SearchAdapter(context: Context) : BaseRecyclerAdapter<CarInfoGroupBean.CarInfo>(context) {
        private var keyword = ""

        /**
         * The one-argument resetNotify from the base class, used by loadBuilding to clear the
         * list, leaves the stored keyword unchanged.
         */
        fun resetNotify(resetBeans: MutableList<CarInfoGroupBean.CarInfo>?, keyword: String) {
            // Keyword highlighted in the suggestions
            this.keyword = keyword
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.car_search_item, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarInfoGroupBean.CarInfo) {
            // Both name and fullName are given the keyword and the c_00b1ff color.
            holder.itemView.findViewById<TextView>(R.id.car_search_tv).setMatchingText(bean.name, keyword, R.color.c_00b1ff)
            holder.itemView.findViewById<TextView>(R.id.car_search_tv_2).setMatchingText(bean.fullName, keyword, R.color.c_00b1ff)
            // Picking a suggestion filters the list by that car
            holder.itemView.setOnClickListener {
                // Hides the suggestions and reloads the results filtered by this car's id.
                CarId = bean.carId
                findViewById<RecyclerView>(R.id.car_search_rv).visibility = View.GONE
                findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
            }
        }
    }

}
