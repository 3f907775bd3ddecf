/*
 * A fragment that lists new cars page by page under four filter tabs (sort, brand, price and a
 * "more" panel holding displacement and car type), with a top-brand grid, three price shortcuts
 * and category images that open a search screen. Each filter view keeps its saved selection, and
 * loadNewCarPageList reads all of them to build the request body. The brand, price and more panels
 * fetch their options only on the first tap, and a flag makes later taps just toggle the panel.
 * The panels, the brand grid, the price shortcuts and a BrandOutput EventBus event all follow one
 * path: save the selection, update the tab label, then call pullView.pullRefreshing(true); the
 * pull listener routes loads to loadNewCarPageList. The fragment registers with EventBus in
 * initViews and unregisters in onDestroyView.
 */
package com.elsaren.car.fragment

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.encryption.base.TextUtils
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.Brand
import com.elsaren.car.bean.BrandOutput
import com.elsaren.car.bean.BrandTest
import com.elsaren.car.bean.CarTopBrandBean
import com.elsaren.car.bean.DataItemBean
import com.elsaren.car.bean.FilterPriceTextValue
import com.elsaren.car.bean.FilterTextValue
import com.elsaren.car.bean.NewBrand
import com.elsaren.car.bean.NewCarGrid
import com.elsaren.car.bean.NewCarListBean
import com.elsaren.car.ui.CarNewInforUi
import com.elsaren.car.ui.NewCarSearchUi

import kotlinx.android.synthetic.main.car_item_home_brand.view.*
import kotlinx.android.synthetic.main.car_new_home_fm.*
import kotlinx.android.synthetic.main.item_car_new_tag.view.*
import kotlinx.android.synthetic.main.new_car_home_item.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewCarHomeFm : BaseFm() {
    /**
     * Becomes true once the brand panel options have loaded; after that the brand tab only toggles
     * the panel and does not fetch again.
     */
    private var isbrand = false
    /**
     * Set only by loadprice. The price shortcuts fill the panel data but leave this false, so a
     * tap on the price tab still runs loadprice once.
     */
    private var isPrice = false
    /**
     * Set only in loadCarType, after both the displacement and the car type requests succeed. A
     * failure in either step leaves it false, so the next tap starts the whole chain again.
     */
    var isMore: Boolean = false
    override val layout = R.layout.car_new_home_fm

    /**
     * Reapplies the night status every time this fragment's tab is selected, as well as at view
     * creation.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
    }

    /**
     * Replaces the drag callback on the app bar's behavior: true lets the user drag the app bar,
     * false blocks dragging while a filter panel is open. It requires the app bar's layout params
     * to carry an AppBarLayout.Behavior, because of the non-null assertion.
     */
    private fun banAppBarScroll(isScroll: Boolean) {
        if (isScroll) {
            val layoutParams = app_bar.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as AppBarLayout.Behavior?
            behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return true
                }
            })
        } else {
            val layoutParams = app_bar.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as AppBarLayout.Behavior?
            behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })
        }
    }

    override fun initViews() {
        setNightStatus()
        initStatusBarHeight(titleLayout)
        ivQrCode.setOnClickListener { context.finish() }
        filtrateSort.setFiltrateData()
        filtratePrice.setFiltrateData()
        // filterLoader is told each time any of the four panels closes, and it syncs the matching
        // tab label from that panel.
        filtrateGroup.setDataSelectListener(filterLoader)
        // Each tab toggles its panel, anchored to its label, and collapses the app bar at once
        // without animation.
        btnFiltrate1.setOnClickListener {
            filtrateGroup.showOrDismiss(tvFiltrate1, filtrateSort)
            app_bar.setExpanded(false, false)
        }
        btnFiltrate2.setOnClickListener {
            // On the first tap the panel opens from the loadbrands callback once the data arrives.
            // Later taps toggle it directly.
            if (!isbrand) {
                loadbrands()
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate2, filtrateBrand)
                app_bar.setExpanded(false, false)
            }
        }
        btnFiltrate3.setOnClickListener {
            if (!isPrice) {
                loadprice()
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate3, filtratePrice)
                app_bar.setExpanded(false, false)
            }
        }
        btnFiltrate4.setOnClickListener {
            if (!isMore) {
                loadCarDisplacement()
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate4, filtrateMore)
                app_bar.setExpanded(false, false)
            }
        }
        //去掉嵌套滚动
        pullView.isNestedScrollingEnabled = false

        // The car list uses a vertical LinearLayoutManager. The empty layout is handed to pullView
        // together with the adapter.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        adapter = HomeAdapter()
        pullView.setAdapter(adapter, emptyView)
        // Both pull-to-refresh and load-more are enabled. The page number that pullView supplies
        // is passed straight through as the request's page.
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadNewCarPageList(isRefresh, page)
            }
        })
        // The first car list load is started from this request's success callback, not directly
        // here.
        loadGetTopBrandList()
        newCarBrandAdapter = NewCarBrandAdapter(context)
        // The top brands are laid out as a four-column grid.
        rv_brand.layoutManager = GridLayoutManager(context, 4)
        rv_brand.adapter = newCarBrandAdapter
        //去掉嵌套滚动
        rv_brand.isNestedScrollingEnabled = false
        // On the search key with empty text, the hint is shown as a toast and false is returned.
        // Every other case returns true, so the action is consumed.
        btnSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    if (TextUtils.isEmpty(btnSearch.text.toString())) {
                        context.showToast(btnSearch.hint)
                        return@setOnEditorActionListener false
                    }
                    context.showToast("")
                }
            }
            true
        }
        // Presets the sort tab. The saved and the marked selection both get value "0", so the
        // first list request sends sortType "0" before the user picks anything.
        tvFiltrate1.isSelected = true
        tvFiltrate1.text = ""
        filtrateSort.setSaveData(FilterTextValue("", "0"))
        filtrateSort.setMselectData(FilterTextValue("", "0"))
        // Fills the three price shortcut labels. It runs without a progress dialog.
        loadpricetop()
        // The search bar and the four category images each open NewCarSearchUi with their own
        // fixed code string.
        btnSearch.setOnClickListener {
            NewCarSearchUi.start(context, "5")
        }
        iv.setOnClickListener {
            NewCarSearchUi.start(context, "1")
        }
        iv_suv.setOnClickListener {
            NewCarSearchUi.start(context, "2")
        }
        iv_run.setOnClickListener {
            NewCarSearchUi.start(context, "3")
        }
        iv_min.setOnClickListener {
            NewCarSearchUi.start(context, "4")
        }
        // Subscribes brandEvent. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * First of two chained requests. On success it fills the displacement options and then calls
     * loadCarType; on failure it shows the error and the chain stops. Unlike the other loaders it
     * is public.
     */
    fun loadCarDisplacement() {
        val json = JsonObject().also { it.addProperty("itemCode", "CarDisplacement") }
        context.dialogJsonHttp(true, "http://carapi.example/api/Base/GetTagListByClass", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                filtrateMore.setFiltrateOutData(bean.data)
                loadCarType()
            } else context.showError(result, bean)
        }
    }

    /**
     * Second step of the chain: it sets isMore, fills the car type options, then opens the panel
     * and collapses the app bar.
     */
    private fun loadCarType() {
        val json = JsonObject().also { it.addProperty("itemCode", "CarType") }
        context.dialogJsonHttp(true, "http://carapi.example/api/Base/GetTagListByClass", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                isMore = true
                filtrateMore.setFiltrateBrandData(bean.data)
                filtrateGroup.showOrDismiss(tvFiltrate4, filtrateMore)
                app_bar.setExpanded(false, false)
            } else context.showError(result, bean)
        }
    }

    /**
     * Flattens the grouped brand response into one list. Each group's name becomes the
     * simpleSpelling of every brand inside it, and groups whose brand list is null are skipped.
     * Example: group "A" holding brands X and Y gives two Brand entries, both with simpleSpelling
     * "A". After that it opens the panel and blocks app bar dragging.
     */
    private fun loadbrands() {
        val json = JsonObject()
        context.dialogJsonHttp(true, "http://carapi.example/api/Base/GetBrandGroupList", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, BrandTest::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                val brands = arrayListOf<Brand>()
                for (item in bean.data) {
                    val simpleSpelling = item.name
                    val temp = item.brands
                    if (temp != null) {
                        for (itemInnner in temp) {
                            val brand = Brand()
                            brand.brandName = itemInnner.name
                            brand.simpleSpelling = simpleSpelling
                            brand.img = itemInnner.img
                            brand.brandId = itemInnner.brandId
                            brands.add(brand)
                        }
                    }
                }
                val brand = Brand()
                brand.brandName = ""
                brand.brandId = null
                isbrand = true
                filtrateBrand.setFiltrateData(brands)
                filtrateGroup.showOrDismiss(tvFiltrate2, filtrateBrand)
                app_bar.setExpanded(false, false)
                banAppBarScroll(false)
            } else context.showError(result, bean)
        }
    }

    /**
     * Loads the price options, fills the price panel, opens it and blocks app bar dragging.
     */
    private fun loadprice() {
        val json = JsonObject().also { it.addProperty("itemCode", "CarPrice") }
        context.dialogJsonHttp(true, "http://carapi.example/api/Base/GetTagListByClass", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                isPrice = true
                filtratePrice.setFiltrateData(bean.data)
                filtrateGroup.showOrDismiss(tvFiltrate3, filtratePrice)
                app_bar.setExpanded(false, false)
                banAppBarScroll(false)
            } else context.showError(result, bean)
        }
    }

    /**
     * Sends the same CarPrice request as loadprice. The three shortcut labels use entries 1, 2 and
     * 3; entry 0 is not used as a shortcut. This requires at least four entries in the response.
     */
    private fun loadpricetop() {
        val json = JsonObject().also { it.addProperty("itemCode", "CarPrice") }
        context.jsonHttp("http://carapi.example/api/Base/GetTagListByClass", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, DataItemBean::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                tv_1.text = bean.data[1].name
                tv_2.text = bean.data[2].name
                tv_3.text = bean.data[3].name
                // Each shortcut loads the full option list into the price panel, marks its own
                // entry there, saves the parsed price range, sets the price tab label and
                // refreshes the list, all without opening the panel.
                tv_1.setOnClickListener {
                    filtratePrice.setFiltrateData(bean.data)
                    app_bar.setExpanded(false, false)
                    filtratePrice.setMselectData(bean.data[1])
                    // The value is split on '-' into min and max, and both parts must parse as
                    // Int. If min is greater than max, only min is saved. Example: "10-20" saves
                    // min "10" and max "20", while "30-0" saves min "30" with a null max, so the
                    // request sends no maxPrice.
                    val list = bean.data[1]?.value?.split('-')
                    val min = list?.get(0)
                    val max = list?.get(1)
                    if (min?.toInt()!! > max?.toInt()!!) {
                        filtratePrice.setSaveData(FilterPriceTextValue(bean.data[1]?.name, bean.data[1]?.value, null, min))
                    } else {
                        filtratePrice.setSaveData(FilterPriceTextValue(bean.data[1]?.name, bean.data[1]?.value, max, min))
                    }
                    tvFiltrate3.isSelected = true
                    tvFiltrate3.text = bean.data[1].name
                    pullView.pullRefreshing(true)
                }
                tv_2.setOnClickListener {
                    filtratePrice.setFiltrateData(bean.data)
                    app_bar.setExpanded(false, false)
                    filtratePrice.setMselectData(bean.data[2])
                    val list = bean.data[2]?.value?.split('-')
                    val min = list?.get(0)
                    val max = list?.get(1)
                    if (min?.toInt()!! > max?.toInt()!!) {
                        filtratePrice.setSaveData(FilterPriceTextValue(bean.data[2]?.name, bean.data[2]?.value, null, min))
                    } else {
                        filtratePrice.setSaveData(FilterPriceTextValue(bean.data[2]?.name, bean.data[2]?.value, max, min))
                    }
                    tvFiltrate3.isSelected = true
                    tvFiltrate3.text = bean.data[2].name
                    pullView.pullRefreshing(true)
                }
                tv_3.setOnClickListener {
                    filtratePrice.setFiltrateData(bean.data)
                    app_bar.setExpanded(false, false)
                    filtratePrice.setMselectData(bean.data[3])
                    val list = bean.data[3]?.value?.split('-')
                    val min = list?.get(0)
                    val max = list?.get(1)
                    if (min?.toInt()!! > max?.toInt()!!) {
                        filtratePrice.setSaveData(FilterPriceTextValue(bean.data[3]?.name, bean.data[3]?.value, null, min))
                    } else {
                        filtratePrice.setSaveData(FilterPriceTextValue(bean.data[3]?.name, bean.data[3]?.value, max, min))
                    }
                    tvFiltrate3.isSelected = true
                    tvFiltrate3.text = bean.data[3].name
                    pullView.pullRefreshing(true)
                }
                // The fourth label behaves like the fourth filter tab: it loads the more panel on
                // first use and toggles it afterwards.
                tv_4.setOnClickListener {
                    if (!isMore) {
                        loadCarDisplacement()
                    } else {
                        filtrateGroup.showOrDismiss(tvFiltrate4, filtrateMore)
                        app_bar.setExpanded(false, false)
                    }
                }
            } else context.showError(result, bean)
        }
    }

    /**
     * Binds a NewCarGrid entry's icon resource and name into the new_car_grid layout.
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

    /**
     * Set in initViews before the pull listener is attached, which keeps it initialised before
     * loadNewCarPageList can touch it.
     */
    private lateinit var adapter: HomeAdapter

    /**
     * Builds the request from every panel's saved selection. minPrice and maxPrice are added only
     * when present. The other keys are added even when their value is null, and Gson stores those
     * as JSON null. Ten items are requested per page.
     */
    private fun loadNewCarPageList(isRefresh: Boolean, page: Int = 1) {
        val json = JsonObject()
        json.addProperty("sortType", filtrateSort.saveData?.value)
        json.addProperty("brandId", filtrateBrand.saveData?.value)
        if (filtratePrice.saveData?.min != null) {
            json.addProperty("minPrice", filtratePrice.saveData?.min)
        }
        if (filtratePrice.saveData?.max != null) {
            json.addProperty("maxPrice", filtratePrice.saveData?.max)
        }
        json.addProperty("carType", filtrateMore.getSaveCarTypeData()?.value)
        json.addProperty("minDisplacement", filtrateMore.getMinDisplacementData())
        json.addProperty("maxDisplacement", filtrateMore.getMaxDisplacementData())
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        context.jsonHttp("http://carapi.example/api/Car/GetNewCarPageList", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, NewCarListBean::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces the list and a load-more appends to it. hasNext(page) tells
                // pullView whether more pages remain.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else adapter.addNotify(bean.data.items)
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                // After a failure pullView always gets loadError, but the error is shown only for
                // a refresh, so a failed load-more stays quiet.
                pullView.loadError(isRefresh)
                if (isRefresh) {
                    context.showError(result, bean)
                }
            }
        }
    }

    /**
     * Each car row holds its own nested tag list. A click on the row opens the car detail screen
     * with the car's carId.
     */
    private inner class HomeAdapter : BaseRecyclerAdapter<NewCarListBean.NewCar>(context) {

        private lateinit var labelAdapter: NewLabelAdapter
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.new_car_home_item, parent, false))
            // FlexboxLayoutManager lets the tags wrap across lines inside the row.
            holder.itemView.car_rv_new.layoutManager = FlexboxLayoutManager(mContext)
            labelAdapter = NewLabelAdapter(context)
            holder.itemView.car_rv_new.adapter = labelAdapter
            holder.itemView.car_rv_new.isNestedScrollingEnabled = false
            return holder
        }

        /**
         * The tags come from bean.labelList, bound through the adapter attached to this row's own
         * RecyclerView rather than through the labelAdapter field.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: NewCarListBean.NewCar) {
            holder.itemView.setOnClickListener { CarNewInforUi.start(context, bean.carId) }
            holder.itemView.tv_brand.text = bean.introduce
            holder.itemView.tv_name.text = bean.fullName
            holder.itemView.tv_info.text = bean.name
            // Concatenating with an empty string turns salesPrice into text for the TextView.
            holder.itemView.tv_price.text = bean.salesPrice + ""
            BaseGlideApp.load(mContext, bean.indexPicture, holder.itemView.iv)
            val arrayOf = ArrayList<String>()
            if (!bean.label1.isNullOrEmpty()) {
                arrayOf.add(bean.label1!!)
            }
            if (!bean.label2.isNullOrEmpty()) {
                arrayOf.add(bean.label2!!)
            }
            (holder.itemView.car_rv_new.adapter as NewLabelAdapter).resetNotify(bean.labelList)
        }
    }

    /**
     * Applies a brand chosen elsewhere in the app: it collapses the app bar, saves the brand as
     * the brand filter, sets the brand tab label and refreshes the list. These are the same steps
     * as a click in the brand grid.
     */
    @Subscribe
    fun brandEvent(brandOutput: BrandOutput) {
        app_bar.setExpanded(false, false)
        tvFiltrate2.isSelected = true
        tvFiltrate2.text = brandOutput.name
        filtrateBrand.setSaveData(FilterTextValue(brandOutput.name, brandOutput.brandId))
        pullView.pullRefreshing(true)
    }

    /**
     * A plain tag adapter. It is nested rather than inner because it needs nothing from the
     * fragment.
     */
    class NewLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_car_new_tag, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tv_tag.text = bean
        }

    }

    /**
     * Declared inner because its click handler writes to the fragment's app bar, brand tab and
     * brand filter.
     */
    inner class NewCarBrandAdapter(mContext: Context) : BaseRecyclerAdapter<NewBrand>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.car_item_home_brand, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NewBrand) {
            holder.itemView.tvName.text = bean.name
            BaseGlideApp.load(mContext, bean.img, holder.itemView.ivIcon)
            // A click selects the brand directly without opening the brand panel, then refreshes
            // the list with that filter.
            holder.itemView.setOnClickListener {
                app_bar.setExpanded(false, false)
                tvFiltrate2.isSelected = true
                tvFiltrate2.text = bean.name
                filtrateBrand.setSaveData(FilterTextValue(bean.name, bean.brandId))
                pullView.pullRefreshing(true)
            }
        }
    }

    private lateinit var newCarBrandAdapter: NewCarBrandAdapter

    /**
     * Fills the top-brand grid, then starts the first car list refresh. If this request fails,
     * only the error is shown and no list load starts from here.
     */
    private fun loadGetTopBrandList() {
        val json = JsonObject()
        context.jsonHttp("http://carapi.example/api/Car/GetTopBrandList", json) { isSucc, result ->
            val bean = JsonUtil.getBean(result, CarTopBrandBean::class.java)
            if (isSucc && bean != null && bean.httpCheck() && bean.data != null) {
                newCarBrandAdapter.resetNotify(bean.data)
                pullView.pullRefreshing(true)
            } else context.showError(result, bean)
        }
    }

    private var ishide: Boolean = false

    /**
     * When a panel closes, its tab label is synced from that panel's saved data: the tab is
     * selected with the saved text when data exists, and is cleared otherwise.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, confirm: Boolean) {
            if (view == filtrateSort) {
                val saveData = filtrateSort.saveData
                tvFiltrate1.isSelected = saveData != null
                tvFiltrate1.text = saveData?.text ?: ""
            } else if (view == filtrateBrand) {
                val saveData = filtrateBrand.saveData
                tvFiltrate2.isSelected = saveData != null
                tvFiltrate2.text = saveData?.text ?: ""
            } else if (view == filtratePrice) {
                val saveData = filtratePrice.saveData
                tvFiltrate3.isSelected = saveData != null
                tvFiltrate3.text = saveData?.text ?: ""
            } else if (view == filtrateMore) {
                val saveData = filtrateMore.saveData
                tvFiltrate4.isSelected = saveData != null
                tvFiltrate4.text = saveData?.text ?: ""
            }
            // groupDismissEnable closes the whole filter group and lets the app bar drag again;
            // otherwise dragging stays blocked. confirm adds a list refresh with the new filters.
            if (groupDismissEnable) filtrateGroup.dismiss()
            if (groupDismissEnable) {
                banAppBarScroll(true)
            } else banAppBarScroll(false)
            if (confirm) {
                pullView.pullRefreshing(true)
            }
        }
    }

    /**
     * Unregisters from EventBus before the view is torn down, so brandEvent no longer reaches the
     * destroyed views.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
