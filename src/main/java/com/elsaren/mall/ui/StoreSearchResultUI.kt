/*
 * Shows a two-column grid of one store's goods for a typed keyword, with tabs that pick the sort
 * order and a filter panel that narrows the results. Every trigger (the keyboard search action, a
 * tab tap, the filter callback, pull-to-refresh or load-more) ends in loadData. loadData builds
 * its request body in getParams, which reads the current tab, the price arrow, the search box and
 * the filter panel's selections directly from the views. The keyword field only remembers the last
 * keyword used. The screen tab compares it with the box text to decide whether filter options must
 * be fetched again before the panel opens.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.StoreSearchResultAdapter
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallFilterBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.view.SearchFilterView

class StoreSearchResultUI : FullUI(), View.OnClickListener {

    private lateinit var tvMessage: TextView
    private lateinit var adapter: StoreSearchResultAdapter

    companion object {
        /**
         * Builds the intent for this screen. The store id and category id are read back in
         * onCreate, and a null category becomes an empty string there.
         */
        fun startUI(context: Context, storeId: String, categoryId: String?, keyword: String? = null) {
            val intent = Intent(context, StoreSearchResultUI::class.java)
            intent.putExtra("KEYWORD", keyword)
            intent.putExtra("ID", storeId)
            intent.putExtra("TYPE", categoryId)
            context.startActivity(intent)
        }
    }

    /**
     * Last keyword passed to a resetting load or confirmed by the screen tab. Requests never send
     * this value; getParams always sends the search box text.
     */
    private var keyword = "搜索关键字"
    private lateinit var storeId:String
    private lateinit var categoryId:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_store_search_result)
        initStatusBarHeight(findViewById<LinearLayout>(R.id.titleLayout))
        setDayStatus()
        storeId = intent.getStringExtra("ID")
        categoryId = intent.getStringExtra("TYPE")?:""
        // Every editor action is consumed and closes the keyboard. Only the search action with
        // non-empty text starts a fresh load; an empty box shows a toast instead.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.etSearch).text.isEmpty()) {
                    showToast(getString(R.string.mall_ui_search_error))
                } else {
                    loadData(true, true, findViewById<EditText>(R.id.etSearch).text.toString())
                }
            }
            findViewById<EditText>(R.id.etSearch).hideSoftInputFromWindow()
            true
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.btnSynthesize).setOnClickListener(this@StoreSearchResultUI)
        findViewById<ConstraintLayout>(R.id.btnPrice).setOnClickListener(this@StoreSearchResultUI)
        findViewById<ConstraintLayout>(R.id.btnSale).setOnClickListener(this@StoreSearchResultUI)
        findViewById<ConstraintLayout>(R.id.btnScreen).setOnClickListener(this@StoreSearchResultUI)

        findViewById<SearchFilterView>(R.id.filterLayout).setFilterListener(object : SearchFilterView.FilterListener {
            override fun filter() {
                loadData(true, true, findViewById<EditText>(R.id.etSearch).text.toString())
            }
        })
        findViewById<PullRecyclerView>(R.id.pullView).run {
            swipeRecyclerView.layoutManager = GridLayoutManager(this@StoreSearchResultUI, 2)
            val border = DisplayUtil.dp2px(13f)
            findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(GridDecoration(this@StoreSearchResultUI).setBorder(border).setSize(10f, 10f))
        }
        val emptyView = LayoutInflater.from(this@StoreSearchResultUI).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        tvMessage = emptyView.findViewById(R.id.tvMessage) as TextView
        adapter = StoreSearchResultAdapter(this@StoreSearchResultUI)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, emptyView)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Pull events append or refresh without a reset, so in-flight requests are not cancelled
        // and no dialog is shown.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            loadData(false, isRefresh, keyword, page)
        }
        // No tab is selected yet, so this passes the early return in tabChange and performs the
        // first load, sorted by the synthesize tab.
        tabChange(findViewById<ConstraintLayout>(R.id.btnSynthesize))
    }

    /**
     * The three indicator views mark the synthesize, sale and price tabs. The screen tab leaves
     * them unchanged.
     */
    override fun onClick(v: View) {
        when {
            (v == findViewById<ConstraintLayout>(R.id.btnSynthesize)) -> {
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<View>(R.id.view_2).visibility = View.GONE
                findViewById<View>(R.id.view_3).visibility = View.GONE
                tabChange(v)
            }
            (v == findViewById<ConstraintLayout>(R.id.btnSale)) -> {
                findViewById<View>(R.id.view_1).visibility = View.GONE
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<View>(R.id.view_3).visibility = View.GONE
                tabChange(v)
            }
            (v == findViewById<ConstraintLayout>(R.id.btnScreen)) -> {
                // Selecting the screen tab also reloads the list. Since getParams has no branch
                // for this tab, that request carries no sortMode.
                tabChange(v)
                // Filter options depend on the keyword. They are refetched only when the box text
                // differs from the remembered keyword; otherwise the panel is shown with the
                // options it already holds.
                if (keyword != findViewById<EditText>(R.id.etSearch).text.toString()) {
                    loadFilterData()
                } else {
                    findViewById<SearchFilterView>(R.id.filterLayout).visibility = View.VISIBLE
                }
                keyword = findViewById<EditText>(R.id.etSearch).text.toString()
            }
            (v == findViewById<ConstraintLayout>(R.id.btnPrice)) -> {
                findViewById<View>(R.id.view_1).visibility = View.GONE
                findViewById<View>(R.id.view_2).visibility = View.GONE
                findViewById<View>(R.id.view_3).visibility = View.VISIBLE
                // A second tap on price flips the arrow and reloads. The first tap goes through
                // tabChange, which clears the arrow, so the sequence sends goodsSortType "0" and
                // then "1".
                if (v.isSelected) {
                    findViewById<ImageView>(R.id.ivPrice).isSelected = !findViewById<ImageView>(R.id.ivPrice).isSelected
                    loadData(true, true, keyword)
                } else {
                    tabChange(v)
                }

            }
        }
    }

    /**
     * Makes tab the only selected tab and, by default, reloads from page 1. Tapping an
     * already-selected tab does nothing, except for price, whose repeated taps need to pass
     * through.
     */
    private fun tabChange(tab: View, loadEnable: Boolean = true) {
        if (tab.isSelected && tab != findViewById<ConstraintLayout>(R.id.btnPrice)) return
        findViewById<ConstraintLayout>(R.id.btnSynthesize).isSelected = false
        findViewById<ConstraintLayout>(R.id.btnPrice).isSelected = false
        findViewById<ConstraintLayout>(R.id.btnSale).isSelected = false
        findViewById<ConstraintLayout>(R.id.btnScreen).isSelected = false
        tab.isSelected = true
        // The price arrow is enabled only while price is the active tab, and it restarts
        // unselected each time that tab is chosen.
        if (tab == findViewById<ConstraintLayout>(R.id.btnPrice)) {
            findViewById<ImageView>(R.id.ivPrice).isEnabled = true
            findViewById<ImageView>(R.id.ivPrice).isSelected = false
        } else {
            findViewById<ImageView>(R.id.ivPrice).isEnabled = false
        }
        if (loadEnable) {
            loadData(true, true, keyword)
        }
    }

    /**
     * Builds the search request body for the given page, always with 10 items per page.
     */
    private fun getParams(page: Int): JsonObject {
        val params = HttpConfig.createJsonParams()
        when {
            (findViewById<ConstraintLayout>(R.id.btnSynthesize).isSelected) -> params.addProperty("sortMode", "0")
            (findViewById<ConstraintLayout>(R.id.btnPrice).isSelected) -> {
                params.addProperty("sortMode", "1")
                params.addProperty("goodsSortType", if (findViewById<ImageView>(R.id.ivPrice).isSelected) "1" else "0")
            }
            (findViewById<ConstraintLayout>(R.id.btnSale).isSelected) -> params.addProperty("sortMode", "2")
        }
        params.addProperty("storeId", storeId)
        params.addProperty("keyword", findViewById<EditText>(R.id.etSearch).text.toString())
        params.addProperty("storeCateId", categoryId)
        // These placeholders are replaced further down by the filter panel's prices. Gson's
        // addProperty overwrites an existing key, so each key appears once.
        params.addProperty("minPrice","")
        params.addProperty("maxPrice","")
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        // Each filter group's value is used as the request key, with CateId and BrandId renamed to
        // lower camel case. The sent value is the id selected for that group, or an empty string
        // when nothing is selected.
        findViewById<SearchFilterView>(R.id.filterLayout).datas?.forEach {
            when {
                (it.value == "CateId") -> {
                    params.addProperty("cateId", findViewById<SearchFilterView>(R.id.filterLayout).selectCate?.get(it.value)?.id ?: "")
                }
                (it.value == "BrandId") -> {
                    params.addProperty("brandId", findViewById<SearchFilterView>(R.id.filterLayout).selectCate?.get(it.value)?.id ?: "")
                }
                else -> params.addProperty(it.value, findViewById<SearchFilterView>(R.id.filterLayout).selectCate?.get(it.value)?.id ?: "")
            }
        }
        params.addProperty("minPrice", findViewById<SearchFilterView>(R.id.filterLayout)?.minPrice
                ?: "")
        params.addProperty("maxPrice", findViewById<SearchFilterView>(R.id.filterLayout)?.maxPrice
                ?: "")

        return params
    }

    /**
     * reset marks a new search. It cancels requests tagged with this screen, clears the grid and
     * hides the empty message before requesting. isRefresh decides whether results replace or
     * extend the list.
     */
    private fun loadData(reset: Boolean, isRefresh: Boolean, keyword: String, page: Int = 1) {
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
            tvMessage.visibility = View.INVISIBLE
            this.keyword = keyword
        }
        val callback = { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, CommodityBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                if (reset) {
                    // After a new search the grid jumps back to the top, so the first results are
                    // not hidden by the old scroll offset.
                    findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.scrollToPosition(0)
                }
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
                // hasNext(page) tells the pull view whether load-more stays available.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                // The empty message is shown only after a successful response, so a failed request
                // never shows it.
                if (adapter.itemCount == 0) {
                    tvMessage.visibility = View.VISIBLE
                }
            } else {
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                // Errors are surfaced only for refreshes; a failed load-more just ends the pull
                // animation.
                if (isRefresh) showError(result, bean)

            }
        }
        val params = getParams(page)
        // Resetting searches use the dialog variant of the request, while pull-driven pages use
        // plain jsonHttp.
        if (reset) {
            dialogJsonHttp(true, HttpConfig.storeCommoditySearch(params), params, callback)
        } else {
            jsonHttp(HttpConfig.storeCommoditySearch(params), params, callback)
        }
    }

    /**
     * Requests the filter groups for the current box text within this store. The filter panel
     * becomes visible only after a valid response arrives; a failure shows the error and leaves
     * the panel hidden.
     */
    private fun loadFilterData() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", findViewById<EditText>(R.id.etSearch).text.toString())
        params.addProperty("storeId", storeId)
        val callback = { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, MallFilterBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<SearchFilterView>(R.id.filterLayout).setDatas(bean.data!!)
                findViewById<SearchFilterView>(R.id.filterLayout).visibility = View.VISIBLE
            } else {
                showError(result, bean)
            }
        }
        dialogJsonHttp(true, HttpConfig.searchFilter(params), params, callback)
    }

}
