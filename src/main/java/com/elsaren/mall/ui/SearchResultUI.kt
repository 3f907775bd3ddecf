/*
 * Shows search results for a keyword and optional brand id taken from Intent extras, either as a
 * two-column commodity grid or as a store list, chosen by sale, price and store tabs plus a filter
 * panel. tabChange is the central switch: it marks one tab, clears the adapter, resets grid
 * spacing and starts the matching load. For the sale and price tabs, a refresh first asks for a
 * matching store, fills the header card, and only after that succeeds reloads commodities from
 * page 1, while later pages call searchCommodity directly. getParams reads the tab, arrow,
 * keyword, brandId and filter state at the moment it is called, so every request reflects the UI
 * as it is then. Filter options are fetched lazily for the current keyword and cleared when a new
 * keyword arrives through onNewIntent.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.library.showError
import com.base.library.config.divider.GridDecoration
import com.base.library.http.HttpManager
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.SearchResultAdapter
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallFilterBean
import com.elsaren.mall.bean.MatchingStoreBean
import com.elsaren.mall.bean.StoreListBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.view.SearchFilterView
import com.fensator.app.config.glide.BaseGlideApp

/**
 * 商品/店铺 列表
 */
class SearchResultUI : FullUI() {

    /**
     * Assigned in onCreate after the span lookup that calls it is created; this works because the
     * lookup only runs during layout, once the adapter is set.
     */
    private lateinit var adapter: SearchResultAdapter
    private lateinit var itemDecoration: GridDecoration
    private var keyword: String? = null
    /**
     * Filled from the "TYPE" extra, not from a key named after brands, and may be null; it is sent
     * as-is in every request unless the filter replaces it.
     */
    private var brandId: String? = null
    /**
     * Header row of the recycler: it holds the matching store card and the empty-text view that
     * the adapter receives.
     */
    lateinit var headerView: View

    companion object {
        /**
         * brandId is stored under "TYPE", the key that onCreate and onNewIntent read back.
         */
        fun startUI(context: Context, keyword: String?, brandId: String? = null) {
            val intent = Intent(context, SearchResultUI::class.java)
            intent.putExtra("KEYWORD", keyword)
            intent.putExtra("TYPE", brandId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_search_result)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        // The filter panel stays hidden until the screen tab loads or shows it.
        findViewById<SearchFilterView>(R.id.filterLayout).visibility = View.GONE

        setNightStatus()
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { SearchMatchingUI.start(this, keyword) }
        findViewById<ImageView>(R.id.btnQrCode).setOnClickListener { (applicationContext as JiaJiaLeApplication).openQrCodeUI(this) }
        findViewById<TextView>(R.id.tvKeyword).setOnClickListener { SearchMatchingUI.start(this, keyword) }

        // Passes the opposite of the arrow's current state, so repeated taps alternate direction:
        // arrow unselected gives isUp true, which getParams sends as goodsSortType "1".
        findViewById<ConstraintLayout>(R.id.btnPrice_ll).setOnClickListener {
            val isSelected = findViewById<ImageView>(R.id.ivPrice).isSelected
            tabChange(it, !isSelected)
        }
        findViewById<ConstraintLayout>(R.id.btnSale_ll).setOnClickListener { tabChange(it) }
        findViewById<ConstraintLayout>(R.id.btnStore_ll).setOnClickListener { tabChange(it) }
        // Sale is the default tab; because it is already selected, the tabChange(btnSale_ll) call
        // later in onCreate returns at its first check.
        findViewById<ConstraintLayout>(R.id.btnSale_ll).isSelected = true
        findViewById<ConstraintLayout>(R.id.btnScreen_ll).setOnClickListener {
            // Filter options are fetched once per keyword. Later taps just show the view that is
            // already filled.
            if (!findViewById<SearchFilterView>(R.id.filterLayout).hasData)
                loadFilterData()
            else
                findViewById<SearchFilterView>(R.id.filterLayout).visibility = View.VISIBLE
        }
        // The store tab restarts its list at page 1; the other tabs restart through the
        // matching-store query, which then reloads commodities.
        findViewById<SearchFilterView>(R.id.filterLayout).setFilterListener(object : SearchFilterView.FilterListener {
            override fun filter() {
                if (findViewById<ConstraintLayout>(R.id.btnStore_ll).isSelected)
                    loadStoreList(true)
                else
                    loadMatchingStore()
            }
        })

        //列表
        val mContext = this
        val layoutManager = GridLayoutManager(mContext, 2)
        // Asks the adapter how many of the spanCount (2) columns each position takes.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.getSpanSize(position, layoutManager.spanCount)
            }
        }
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = layoutManager
        // Commodity layout: a 10dp divider both ways and a 10dp border; tabChange changes these
        // for the store tab and restores them.
        val padding = DisplayUtil.dp2px(10f)
        itemDecoration = GridDecoration(mContext)
                .setDivider(padding, padding)
                .setBorder(padding)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(itemDecoration)

        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_search_commodity_store, findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)

        adapter = SearchResultAdapter(mContext, headerView.findViewById<TextView>(R.id.tvEmpty))
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            // Dispatches on the adapter's current type, not on the selected tab. Store data pages
            // with the given page. Commodity refresh goes through loadMatchingStore, which always
            // loads page 1, and load-more calls searchCommodity with the page directly.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                when (adapter.currentAdapterType) {
                    SearchResultAdapter.storeType -> loadStoreList(isRefresh, page)
                    else -> {
                        if (isRefresh)
                            loadMatchingStore()
                        else
                            searchCommodity(isRefresh, page)
                    }
                }
            }
        })

        keyword = intent.getStringExtra("KEYWORD")
        brandId = intent.getStringExtra("TYPE")
        if (null != keyword)
            findViewById<TextView>(R.id.tvKeyword).text = keyword
        tabChange(findViewById<ConstraintLayout>(R.id.btnSale_ll))
        // The store card stays hidden until a matching store is returned.
        headerView.findViewById<ConstraintLayout>(R.id.storeInfoLayout).visibility = View.GONE

        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
        // The price arrow stays disabled until the price tab is chosen.
        findViewById<ImageView>(R.id.ivPrice).isEnabled = false
    }

    override fun onNewIntent(intent: Intent) {
        this.keyword = intent.getStringExtra("KEYWORD")
        this.brandId = intent.getStringExtra("TYPE")
        if (null != keyword)
            findViewById<TextView>(R.id.tvKeyword).text = keyword
        // The filter's groups and choices belong to the old keyword.
        findViewById<SearchFilterView>(R.id.filterLayout).clear()
        // If sale was already selected, tabChange returns at once and loads nothing, so the reload
        // below is needed. If another tab was selected, tabChange switched to sale and loaded by
        // itself, hence the early return.
        val wasSale = findViewById<ConstraintLayout>(R.id.btnSale_ll).isSelected
        tabChange(findViewById<ConstraintLayout>(R.id.btnSale_ll))
        if (!wasSale)
            return
        // The choice uses the adapter type that was in place before this intent arrived.
        if (adapter.currentAdapterType == SearchResultAdapter.storeType)
            loadStoreList(true, 1)
        else
            loadMatchingStore()
    }

    private fun tabChange(view: View, isUp: Boolean = false) {
        // Tapping the sale or store tab again does nothing; the price tab passes through so its
        // sort direction can flip.
        if (view.isSelected && view != findViewById<ConstraintLayout>(R.id.btnPrice_ll))
            return
        // Clears all three tabs first so exactly one stays selected.
        findViewById<ConstraintLayout>(R.id.btnPrice_ll).isSelected = false
        findViewById<ConstraintLayout>(R.id.btnSale_ll).isSelected = false
        findViewById<ConstraintLayout>(R.id.btnStore_ll).isSelected = false
        view.isSelected = true
        // view_1, view_2 and view_3 are the indicators for sale, price and store; only the
        // selected tab's indicator is shown.
        if (findViewById<ConstraintLayout>(R.id.btnSale_ll).isSelected) {
            findViewById<View>(R.id.view_1).visibility = View.VISIBLE
            findViewById<View>(R.id.view_2).visibility = View.GONE
            findViewById<View>(R.id.view_3).visibility = View.GONE
        }
        if (findViewById<ConstraintLayout>(R.id.btnPrice_ll).isSelected) {
            findViewById<View>(R.id.view_1).visibility = View.GONE
            findViewById<View>(R.id.view_2).visibility = View.VISIBLE
            findViewById<View>(R.id.view_3).visibility = View.GONE
        }
        if (findViewById<ConstraintLayout>(R.id.btnStore_ll).isSelected) {
            findViewById<View>(R.id.view_1).visibility = View.GONE
            findViewById<View>(R.id.view_2).visibility = View.GONE
            findViewById<View>(R.id.view_3).visibility = View.VISIBLE
        }
        // Outside the price tab the arrow is reset to disabled and unselected, so a later switch
        // to price starts from ascending again via the click handler.
        if (view == findViewById<ConstraintLayout>(R.id.btnPrice_ll)) {
            findViewById<ImageView>(R.id.ivPrice).isEnabled = true
            findViewById<ImageView>(R.id.ivPrice).isSelected = isUp
        } else {
            findViewById<ImageView>(R.id.ivPrice).isEnabled = false
            findViewById<ImageView>(R.id.ivPrice).isSelected = false
        }
        // Clears the previous tab's store card, requests and rows before the new tab loads.
        headerView.findViewById<ConstraintLayout>(R.id.storeInfoLayout).visibility = View.GONE
        HttpManager.cancelHttpWithTag(this)
        adapter.cleanNotify()

        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
        val padding = DisplayUtil.dp2px(10f)
        // The store list drops the first divider value to 0 and passes 0 for two border sides,
        // keeping padding on the other two; the grid tabs go back to 10dp everywhere.
        if (findViewById<ConstraintLayout>(R.id.btnStore_ll).isSelected) {
            itemDecoration
                    .setDivider(0, padding)
                    .setBorder(0, padding, 0, padding)
            loadStoreList(true)
        } else {
            itemDecoration
                    .setDivider(padding, padding)
                    .setBorder(padding)
            loadMatchingStore()
        }
    }

    /**
     * 请求参数：排序、分页、关键字与筛选条件
     **/
    private fun getParams(page: Int): JsonObject {
        // Sort rules: the price tab sends sortMode "1" and goodsSortType "1" when the arrow is
        // selected, else "0". The sale tab sends sortMode "2". The store tab sends no sortMode.
        val params = HttpConfig.createJsonParams()
        when {
            findViewById<ConstraintLayout>(R.id.btnPrice_ll).isSelected -> {
                params.addProperty("sortMode", "1")
                params.addProperty("goodsSortType", if (findViewById<ImageView>(R.id.ivPrice).isSelected) "1" else "0")
            }
            findViewById<ConstraintLayout>(R.id.btnSale_ll).isSelected -> params.addProperty("sortMode", "2")
        }
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        // Gson's addProperty replaces an existing key, so a "BrandId" filter group below
        // overwrites this value, even with "" when nothing in it is chosen.
        params.addProperty("brandId", brandId)
        params.addProperty("keyword", keyword)
        // datas stays null until filter options load. Each group's value names a request key:
        // "CateId" and "BrandId" map to camel-case keys, others are used verbatim, and a group
        // with no choice sends "".
        findViewById<SearchFilterView>(R.id.filterLayout).datas?.forEach {
            when (it.value) {
                "CateId" -> params.addProperty("cateId", findViewById<SearchFilterView>(R.id.filterLayout).selectCate?.get(it.value)?.id
                        ?: "")
                "BrandId" -> params.addProperty("brandId", findViewById<SearchFilterView>(R.id.filterLayout).selectCate?.get(it.value)?.id
                        ?: "")
                else -> params.addProperty(it.value, findViewById<SearchFilterView>(R.id.filterLayout).selectCate?.get(it.value)?.id
                        ?: "")
            }
        }
        params.addProperty("minPrice", findViewById<SearchFilterView>(R.id.filterLayout)?.minPrice)
        params.addProperty("maxPrice", findViewById<SearchFilterView>(R.id.filterLayout)?.maxPrice)
        params.addProperty("minQuantity", findViewById<SearchFilterView>(R.id.filterLayout)?.number)
        return params
    }

    /**
     * 查询匹配店铺
     **/
    private fun loadMatchingStore() {
        // Always queries page 1, because it only runs on a refresh.
        val params = getParams(1)
        jsonHttp(HttpConfig.searchMatchingStore(params),
                params,
                { isOk, result ->
                    val bean = JsonUtil.getBean(result, MatchingStoreBean::class.java)
                    // On success the commodity reload runs whether or not a store matched. On
                    // failure commodities are not requested, and the list shows a refresh error.
                    if (isOk && null != bean && bean.httpCheck()) {
                        val matchingStoreBean = bean.data
                        if (null != matchingStoreBean) {
                            headerView.findViewById<ConstraintLayout>(R.id.storeInfoLayout).visibility = View.VISIBLE
                            // The listener is replaced on each refresh, so it opens the latest
                            // matched store.
                            headerView.findViewById<ConstraintLayout>(R.id.storeInfoLayout).setOnClickListener {
                                StoreDetailsUILIn.start(this, matchingStoreBean.storeId)
                            }
                            BaseGlideApp.loadCircle(this, matchingStoreBean.logo, headerView.findViewById(R.id.ivLogo))
                            BaseGlideApp.loadRound(this, matchingStoreBean.defaultPicture, headerView.findViewById(R.id.ivIcon), 5f)
                            headerView.findViewById<TextView>(R.id.tvName).text = matchingStoreBean.storeName
                            // Shows the collection count followed by the fans label, e.g. 12 and
                            // the mall_fans string.
                            headerView.findViewById<TextView>(R.id.tvFans).text = String.format("${matchingStoreBean.collectionNum}${getString(R.string.mall_fans)}")
                        }
                        searchCommodity(true)
                    } else {
                        findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
                        showError(this, result, bean)
                    }
                }
        )
    }

    /**
     * 查询商品
     **/
    private fun searchCommodity(isRefresh: Boolean, page: Int = 1) {
        val params = getParams(page)
        jsonHttp(HttpConfig.searchCommodity(params),
                params,
                { isOk, result ->
                    val bean = JsonUtil.getBean(result, CommodityBean::class.java)
                    // A response without data counts as a failure.
                    if (isOk && null != bean && bean.httpCheck() && null != bean.data) {
                        if (isRefresh)
                            adapter.resetCommodityNotify(bean.data!!.items)
                        else
                            adapter.addNotify(bean.data!!.items)
                        // hasNext(page) tells the pull view whether more pages can be loaded.
                        findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                    } else {
                        findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                        // Only refresh failures show a message; a failed page load only marks the
                        // pull view.
                        if (isRefresh)
                            showError(this, result, bean)
                    }
                }
        )
    }

    /**
     * 查询店铺列表
     **/
    private fun loadStoreList(isRefresh: Boolean, page: Int = 1) {
        // Follows the same pattern as searchCommodity, with the same page, sort and filter params,
        // but resets the adapter with store items.
        val params = getParams(page)
        jsonHttp(HttpConfig.searchStoreList(params),
                params,
                { isOk, result ->
                    val bean = JsonUtil.getBean(result, StoreListBean::class.java)
                    if (isOk && null != bean && bean.httpCheck() && null != bean.data) {
                        if (isRefresh)
                            adapter.resetStoreNotify(bean.data!!.items)
                        else
                            adapter.addNotify(bean.data!!.items)
                        findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                    } else {
                        findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                        if (isRefresh)
                            showError(this, result, bean)
                    }
                }
        )
    }

    /**
     * 筛选参数
     **/
    private fun loadFilterData() {
        // Sends only the keyword, so the options depend on the search term and not on the tab or
        // page.
        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", keyword)
        dialogJsonHttp(true, HttpConfig.searchFilter(params),
                params,
                { isOk, result ->
                    val bean = JsonUtil.getBean(result, MallFilterBean::class.java)
                    // The panel is shown only after its groups are set; on failure it stays hidden
                    // and the next screen tap decides again whether to load.
                    if (isOk && null != bean && bean.httpCheck() && null != bean.data) {
                        findViewById<SearchFilterView>(R.id.filterLayout).datas = bean.data!!
                        findViewById<SearchFilterView>(R.id.filterLayout).visibility = View.VISIBLE
                    } else
                        showError(this, result, bean)
                }
        )
    }

}
