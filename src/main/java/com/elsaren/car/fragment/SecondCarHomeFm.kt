/*
 * Shows a paged list of used cars that can be narrowed with four filter dropdowns: sort, brand,
 * price and a combined "more" panel. Each filter view reports its closing through the shared
 * filterLoader listener, which copies the chosen label onto its tab and, on confirm, starts a pull
 * refresh. That refresh calls loadOldCarPageList, which reads every filter's saved selection into
 * the request and then resets or extends the adapter's rows. Brand, price and "more" options are
 * fetched from the server on the first tap of their tab; only a successful fetch sets the matching
 * flag and opens the dropdown. The AppBar's drag is blocked while a dropdown stays open, and the
 * city label is kept current through EventBus between initViews and onDestroy.
 */
package com.elsaren.car.fragment

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.CityChooseUI
import com.fensator.app.view.FiltrateGroup
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.Brand
import com.elsaren.car.bean.BrandTest
import com.elsaren.car.bean.DataItemBean
import com.elsaren.car.bean.NewCarGrid
import com.elsaren.car.bean.OldCarListBean
import com.elsaren.car.ui.CarSecondInforUi
import com.elsaren.car.ui.SecondCarSearchUi
import com.elsaren.car.view.FiltrateBrandView
import com.elsaren.car.view.FiltrateMoreSecondView
import com.elsaren.car.view.FiltratePriceView
import com.elsaren.car.view.FiltrateSortSecondView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SecondCarHomeFm : BaseFm() {

    private var homeTopAdapter: HomeTopAdapter? = null
    /**
     * Assigned in initViews before the first pullRefreshing call, so loadOldCarPageList never
     * touches it uninitialised.
     */
    private lateinit var adapter: HomeAdapter
    /**
     * Each of these three flags starts false and is set only after its option fetch succeeds;
     * while false, the matching tab fetches instead of opening, so a failed fetch is retried on
     * the next tap.
     */
    private var isbrand: Boolean = false
    private var isPrice: Boolean = false
    private var isMore: Boolean = false
    override fun getLayout(): Int {
        return layoutId
    }
    /**
     * Reapplies the night status whenever this tab is selected; index and button are not used.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
    }
    private val layoutId = R.layout.car_second_home_fm
    private var ishide:Boolean = false

    /** 设置AppBar是否可拖动滚动 */
    private fun banAppBarScroll(isScroll:Boolean){
        if(isScroll){
            val layoutParams = ( view!!.findViewById<AppBarLayout>(R.id.app_bar).layoutParams as CoordinatorLayout.LayoutParams)
            val behavior = layoutParams.behavior as AppBarLayout.Behavior?
            behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return true
                }
            })
        }else{
            val layoutParams = ( view!!.findViewById<AppBarLayout>(R.id.app_bar).layoutParams as CoordinatorLayout.LayoutParams)
            val behavior = layoutParams.behavior as AppBarLayout.Behavior?
            behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback(){
                override fun canDrag(appBarLayout: AppBarLayout): Boolean { return false }
            })
        }

    }
    /**
     * One listener shared by all four filter views. It finds the sender by comparing it by
     * reference with each view looked up by id, then mirrors that view's saveData onto its tab
     * label.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, confirm: Boolean) {
            when {
                // A null saveData deselects the tab and clears its text; a non-null one selects it
                // and shows saveData.text.
                view == this@SecondCarHomeFm.view!!.findViewById<FiltrateSortSecondView>(R.id.filtrateSort) -> {
                    val saveData = this@SecondCarHomeFm.view!!.findViewById<FiltrateSortSecondView>(R.id.filtrateSort).saveData
                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate1).isSelected = saveData != null

                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate1).text = saveData?.text ?: ""
                }
                view == this@SecondCarHomeFm.view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand) -> {
                    val saveData = this@SecondCarHomeFm.view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand).saveData
                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate2).isSelected = saveData != null

                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate2).text = saveData?.text ?: ""
                }
                view == this@SecondCarHomeFm.view!!.findViewById<FiltratePriceView>(R.id.filtratePrice) -> {
                    val saveData = this@SecondCarHomeFm.view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).saveData
                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate3).isSelected = saveData != null

                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate3).text = saveData?.text ?: ""
                }
                view == this@SecondCarHomeFm.view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore) -> {
                    val saveData = this@SecondCarHomeFm.view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).saveData
                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate4).isSelected = saveData != null

                    this@SecondCarHomeFm.view!!.findViewById<TextView>(R.id.tvFiltrate4).text = saveData?.text ?: ""
                }
            }
            // groupDismissEnable decides two things: whether the whole group closes, and whether
            // dragging comes back. When it is false a dropdown stays visible, so the AppBar stays
            // locked.
            if(groupDismissEnable){
                this@SecondCarHomeFm.view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).dismiss()
            }
            if(groupDismissEnable){
                banAppBarScroll(true)
            }else{
                banAppBarScroll(false)
            }
            // pullRefreshing(true) goes through the PullListener into loadOldCarPageList with
            // isRefresh true, so the list is rebuilt from the selections just saved.
            if (confirm) {
                this@SecondCarHomeFm.view!!.findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
            }
        }
    }

    /**
     * Setup order matters here: listeners and static filter data first, then the adapter and pull
     * listener, then the first refresh, and only then EventBus registration, which makes cityEvent
     * depend on a created view.
     */
    override fun initViews() {
        setNightStatus()
        // Finishes the host activity rather than opening anything.
        view!!.findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            context.finish()
        }

        view!!.findViewById<FrameLayout>(R.id.fm_city).visibility=View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.fm_city).setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }
        // Falls back to a fixed placeholder while the application holds no city; cityEvent
        // overwrites the label later.
        val areaName = JiaJiaLeApplication.city?.areaName ?: "定位中"
        view!!.findViewById<TextView>(R.id.tv_city).text = areaName


        // Sort, price and "more" get an argument-free setFiltrateData call here, while brand
        // receives data only through loadbrands. Price and "more" are filled again with server
        // data on their first tap.
        view!!.findViewById<FiltrateSortSecondView>(R.id.filtrateSort).setDataSelectListener(filterLoader)

        view!!.findViewById<FiltrateSortSecondView>(R.id.filtrateSort).setFiltrateData()
        view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand).setDataSelectListener(filterLoader)

        view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).setDataSelectListener(filterLoader)
        view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).setFiltrateData()
        view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).setDataSelectListener(filterLoader)
        view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).setFiltrateData()

        // Sort needs no fetch, so it toggles at once; the AppBar is collapsed without animation
        // each time the dropdown is toggled.
        view!!.findViewById<RelativeLayout>(R.id.btnFiltrate1).setOnClickListener {
            view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate1), view!!.findViewById<FiltrateSortSecondView>(R.id.filtrateSort))
            view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
        }
        // After a successful loadbrands, later taps only toggle the dropdown; loadbrands itself
        // opens it the first time.
        view!!.findViewById<RelativeLayout>(R.id.btnFiltrate2).setOnClickListener {
            if (!isbrand) {
                loadbrands()
            } else {
                view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate2), view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand))
                view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.btnFiltrate3).setOnClickListener {
            if (!isPrice) {
                loadprice()
            } else{
                view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate3), view!!.findViewById<FiltratePriceView>(R.id.filtratePrice))
                view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
            }
        }
        // "More" needs two chained requests. isMore is set only in loadTransmissionCase, so a
        // failure in either request makes the next tap start again from the emission standard.
        view!!.findViewById<RelativeLayout>(R.id.btnFiltrate4).setOnClickListener {
            if (!isMore) {
                loadEmissionStandard()
            } else{
                view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate4), view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore))
                view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
            }
        }


        adapter = HomeAdapter(context)

        val recyclerView = view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The header is inflated with pullView for layout params but not attached;
        // PullRecyclerView receives it through setAdapter.
        val header = LayoutInflater.from(context).inflate(R.layout.layout_empty, view!!.findViewById<PullRecyclerView>(R.id.pullView), false)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, header)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // PullRecyclerView supplies the refresh flag and the page number; initialization is always
        // passed as false.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadOldCarPageList(false, isRefresh, page)
            }
        })
        // Triggers the first load once the adapter and listener are in place; calling it earlier
        // would reach the lateinit adapter unset.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)

        EventBus.getDefault().register(this)

        // On the search action an empty field shows its hint as a toast and returns false, leaving
        // the event unconsumed; every other path returns true.
        view!!.findViewById<TextView>(R.id.btnSearch).setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(view!!.findViewById<TextView>(R.id.btnSearch).text.toString())) {
                    context.showToast(view!!.findViewById<TextView>(R.id.btnSearch).hint)
                    return@setOnEditorActionListener false
                }
                context.showToast("搜索")
            }
            true
        }

        // The sort tab starts selected with a default label, though sort saveData may still be
        // null; the first sort dismissal in filterLoader replaces both.
        view!!.findViewById<TextView>(R.id.tvFiltrate1).isSelected = true
        view!!.findViewById<TextView>(R.id.tvFiltrate1).text = "默认排序"

        // Each entry opens the search screen with its own fixed code string; the four image
        // shortcuts below pass the others.
        view!!.findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            SecondCarSearchUi.start(context,"5")
        }
        view!!.findViewById<ImageView>(R.id.iv).setOnClickListener {
            SecondCarSearchUi.start(context,"1")
        }
        view!!.findViewById<ImageView>(R.id.iv_suv).setOnClickListener {
            SecondCarSearchUi.start(context,"2")
        }
        view!!.findViewById<ImageView>(R.id.iv_run).setOnClickListener {
            SecondCarSearchUi.start(context,"3")
        }
        view!!.findViewById<ImageView>(R.id.iv_min).setOnClickListener {
            SecondCarSearchUi.start(context,"4")
        }
    }

    /**
     * Runs when a City is posted on the default EventBus and only relabels the header with its
     * areaName; it does not touch JiaJiaLeApplication.city.
     */
    @Subscribe
    fun cityEvent(city: City){
        view!!.findViewById<TextView>(R.id.tv_city).text = city.areaName
    }

    /**
     * Unregisters before the superclass teardown, pairing with the register call in initViews.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Sends an empty body and flattens the grouped reply into one list: every brand in a group
     * gets the group's name as simpleSpelling, and groups with null brands are skipped. For
     * example, a group named A holding two brands yields two Brand entries, both with
     * simpleSpelling A.
     */
    private fun loadbrands() {
        val jsonObject = JsonObject()
        context.dialogJsonHttp(true,
            "http://api.example/api/Base/GetBrandGroupList", jsonObject, { isSuccess, json ->
                val brandsBean = JsonUtil.getBean<BrandTest>(json, BrandTest::class.java)
                // The transport result, a parsed bean, its httpCheck and non-null data must all
                // hold; otherwise showError gets the raw json and the bean, which may be null.
                if (isSuccess && brandsBean != null && brandsBean.httpCheck() && brandsBean.data != null) {
                    val list = ArrayList<Brand>()
                    for (gp in brandsBean.data) {
                        val simpleSpelling = gp.name
                        val groupBrands = gp.brands
                        if (groupBrands != null) {
                            for (item in groupBrands) {
                                val brand = Brand()
                                brand.brandName = item.name
                                brand.simpleSpelling = simpleSpelling
                                brand.img = item.img
                                brand.brandId = item.brandId
                                list.add(brand)
                            }
                        }
                    }

                    // Set before the dropdown opens, so later taps on the tab just toggle it.
                    isbrand = true
                    val brand = Brand()
                    brand.brandName = "不限"
                    brand.brandId = null
                    // After filling the view, this opens the dropdown, collapses the AppBar and
                    // blocks dragging, as a tab tap does once the data is loaded.
                    view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand).setFiltrateData(list)
                    view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate2), view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand))
                    view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
                    banAppBarScroll(false)
                } else {
                    context.showError(json, brandsBean)
                }
            })
    }
    /**
     * Uses the same tag endpoint as the two "more" loaders, telling them apart only by itemCode.
     * Success fills the price view, sets isPrice and opens the dropdown.
     */
    private fun loadprice() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("itemCode", "CarPrice")
        context.dialogJsonHttp(true,
            "http://api.example/api/Base/GetTagListByClass", jsonObject, { isSuccess, json ->
                val priceBean = JsonUtil.getBean<DataItemBean>(json, DataItemBean::class.java)
                if (isSuccess && priceBean != null && priceBean.httpCheck() && priceBean.data != null) {

                    isPrice = true
                    view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).setFiltrateData(priceBean.data)
                    view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate3), view!!.findViewById<FiltratePriceView>(R.id.filtratePrice))
                    view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
                    banAppBarScroll(false)
                } else {
                    context.showError(json, priceBean)
                }
            })
    }
    /**
     * Stores emission standards through setFiltrateOutData, which loadOldCarPageList reads back
     * with getSaveOutData. It neither sets isMore nor opens the dropdown; that waits for the
     * transmission request.
     */
    private fun loadEmissionStandard() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("itemCode", "EmissionStandard")
        context.dialogJsonHttp(true,
            "http://api.example/api/Base/GetTagListByClass", jsonObject, { isSuccess, json ->
                val emissionStandardBean = JsonUtil.getBean<DataItemBean>(json, DataItemBean::class.java)
                if (isSuccess && emissionStandardBean != null && emissionStandardBean.httpCheck() && emissionStandardBean.data != null) {
                    view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).setFiltrateOutData(emissionStandardBean.data)
                    // 排放标准加载完后再加载变速箱
                    loadTransmissionCase()
                } else {
                    context.showError(json, emissionStandardBean)
                }
            })
    }
    /**
     * Second half of the "more" chain. Its data goes into setFiltrateData, and the list request
     * sends getSaveChangeData as transmissionCase. Only here is isMore set and the dropdown
     * opened.
     */
    private fun loadTransmissionCase() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("itemCode", "TransmissionCase")
        context.dialogJsonHttp(true,
            "http://api.example/api/Base/GetTagListByClass", jsonObject, { isSuccess, json ->
                val transmissionCaseBean = JsonUtil.getBean<DataItemBean>(json, DataItemBean::class.java)
                if (isSuccess && transmissionCaseBean != null && transmissionCaseBean.httpCheck() && transmissionCaseBean.data != null) {
                    isMore = true
                    view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).setFiltrateData(transmissionCaseBean.data)
                    view!!.findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(view!!.findViewById<TextView>(R.id.tvFiltrate4), view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore))
                    view!!.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false,false)
                    banAppBarScroll(false)
                } else {
                    context.showError(json, transmissionCaseBean)
                }
            })
    }


        /**
         * Builds the request from the current filter state at call time. sortType and brandId are
         * added even when null, which Gson's addProperty stores as JSON null, while minPrice and
         * maxPrice are left out entirely when null. For example, a price selection with min 5 and
         * no max sends minPrice 5 and no maxPrice key.
         */
        private fun loadOldCarPageList(initialization: Boolean, isRefresh: Boolean, page: Int = 1) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sortType", view!!.findViewById<FiltrateSortSecondView>(R.id.filtrateSort).saveData?.value)
            jsonObject.addProperty("brandId", view!!.findViewById<FiltrateBrandView>(R.id.filtrateBrand).saveData?.value)
            if (view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).saveData?.min != null) {
                jsonObject.addProperty("minPrice", view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).saveData?.min)
            }
            if (view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).saveData?.max != null) {
                jsonObject.addProperty("maxPrice", view!!.findViewById<FiltratePriceView>(R.id.filtratePrice).saveData?.max)

            }
            // The four mileage and car-age getters are sent exactly as the "more" view returns
            // them, with no null check here.
            jsonObject.addProperty("emissionStandard", view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).getSaveOutData()?.value)
            jsonObject.addProperty("transmissionCase", view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).getSaveChangeData()?.value)
            jsonObject.addProperty("minKilometers", view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).getMinKilometersData())
            jsonObject.addProperty("maxKilometers", view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).getMaxKilometersData())
            jsonObject.addProperty("minCarAge", view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).getMinCarAgeData())
            jsonObject.addProperty("maxCarAge", view!!.findViewById<FiltrateMoreSecondView>(R.id.filtrateMore).getMaxCarAgeData())

            jsonObject.addProperty("page", page)
            // Page size is fixed at 10; hasNext(page) on the reply decides whether
            // PullRecyclerView offers another page.
            jsonObject.addProperty("pageSize", 10)
            context.jsonHttp(
                "http://api.example/api/Car/GetOldCarPageList", jsonObject, { isSuccess, json ->
                    val homeBean = JsonUtil.getBean<OldCarListBean>(json, OldCarListBean::class.java)
                    if (isSuccess && homeBean != null && homeBean.httpCheck() && homeBean.data != null) {
                        // A refresh replaces every row with this page; a load-more appends to the
                        // current rows.
                        if (isRefresh) {
                            adapter.resetNotify(homeBean.data.items)
                        } else
                            adapter.addNotify(homeBean.data.items)

                        view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, homeBean.data.hasNext(page))
                    } else {
                        // Failure always ends the loading state, but the error message is shown
                        // only for refreshes, so a failed load-more fails quietly.
                        view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                        if (isRefresh) {
                            context.showError(json, homeBean)
                        }
                    }
                })
        }

        /**
         * Declared inner so the click handler can use the fragment's context to open the detail
         * screen.
         */
        inner class HomeAdapter(mContext: Context) : BaseRecyclerAdapter<OldCarListBean.OldCar>(mContext) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                val view = LayoutInflater.from(mContext).inflate(R.layout.second_car_home_item, parent, false)
                return RecyclerHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: OldCarListBean.OldCar) {
                BaseGlideApp.load(mContext,bean.indexPicture,holder.itemView.findViewById<ImageView>(R.id.iv))
                // Price labels append the unit to raw values: a salesPrice of 12.5 and an
                // originalPrice of 20 produce "12.5万" and "新车20万元".
                holder.itemView.findViewById<TextView>(R.id.tv_price).text=bean.salesPrice+"万"
                holder.itemView.findViewById<TextView>(R.id.tv_price_1).text="新车"+bean.originalPrice+"万元"

                // The registration date segment is appended only when placeDate is non-empty. For
                // example, city X, 3 kilometers and placeDate 2019 give "X|3万公里|2019上牌", or
                // "X|3万公里" without a date.
                if(!bean.placeDate.isNullOrEmpty()){
                    holder.itemView.findViewById<TextView>(R.id.tv_info).text=bean.city+"|"+bean.kilometers+"万公里|"+ bean.placeDate +"上牌"
                }else{
                    holder.itemView.findViewById<TextView>(R.id.tv_info).text=bean.city+"|"+bean.kilometers+"万公里"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_name).text=bean.name

                // The listener is replaced on every bind, so a recycled row always opens the car
                // it currently shows.
                holder.itemView.setOnClickListener {
                    CarSecondInforUi.start(context, bean.id)
                }
            }
        }

        /**
         * Binds each NewCarGrid's icon resource and name into the new_car_grid layout through
         * RecyclerHolder's helpers.
         */
        private inner class HomeTopAdapter : BaseRecyclerAdapter<NewCarGrid>(context) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                val view = LayoutInflater.from(mContext).inflate(R.layout.new_car_grid, parent, false)
                return RecyclerHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: NewCarGrid) {
                holder.setImageRes(R.id.iv, bean.icon)
                holder.setText(R.id.tv, bean.name)
            }
        }

}
