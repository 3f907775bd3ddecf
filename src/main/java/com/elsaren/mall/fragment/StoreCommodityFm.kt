/*
 * Shows a store's goods in a two-column pull-to-load grid, sorted by whichever of four tab buttons
 * is selected. setId must be called before initViews, because storeId is lateinit and the first
 * tab selection already reads it. Loads come from tab clicks, the price toggle, load-more pulls,
 * or onSelect when nothing has loaded yet. loadCommodity builds its parameters from the selected
 * tab and, on a reset, cancels requests tagged with this fragment. Its callback then updates
 * isLoading, isSuccess, the list and the empty or error message.
 */
package com.elsaren.mall.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.getError
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpCallBack
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.HomeCommodityAdapter
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.fm_mall_store_commodity.*

/**
 * 店铺主页-全部商品
 */
class StoreCommodityFm : BaseFm(), View.OnClickListener {
    private var isLoading = false                               //是否正在进行加载
    private var isSuccess = false                               //是否已经加载成功过
    override val layout: Int = R.layout.fm_mall_store_commodity
    private lateinit var adapter: HomeCommodityAdapter
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var tvMessage: TextView

    // Read by getParams on every load, including the one that initViews triggers.
    private lateinit var storeId: String

    fun setId(storeId: String): StoreCommodityFm {
        this.storeId = storeId
        return this
    }

    //选中时, 仅在未加载中且未加载成功过时才加载
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // isSuccess is never cleared, so once any page has loaded, later selections do not reload.
        if (!isLoading && !isSuccess) loadCommodity(reset = true, isRefresh = true)
    }

    override fun initViews() {
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), pullView)
        // Two columns, with the 5dp spacing converted to pixels and used for both directions.
        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(context, 2)
        val spaceSize = DisplayUtil.dp2px(5f)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(context).setDivider(spaceSize, spaceSize))
        //adapter
        adapter = HomeCommodityAdapter(context)
        //empty
        val pullEmpty = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        // This label in the empty view is reused for both the no-goods text and request errors.
        tvMessage = pullEmpty.findViewById(R.id.tvMessage)
        pullView.setAdapter(adapter, pullEmpty)
        //加载更多
        pullView.setPullEnable(false, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // Load-more pages append to the list without resetting it or showing the loading view.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadCommodity(reset = false, isRefresh = isRefresh, page = page)
            }
        })
        /* tab */
        btnSynthesize.setOnClickListener(this)                          //综合
        btnPrice.setOnClickListener(this)                               //价格
        btnSale.setOnClickListener(this)                                //销量
        btnNews.setOnClickListener(this)                                //最新
        // Selecting the default tab here issues the first request.
        tabChange(btnSynthesize)
    }

    override fun onClick(v: View) {
        when (v) {
            btnSynthesize, btnSale, btnNews -> tabChange(v)
            btnPrice -> {
                // A second tap on the already selected price tab flips ivPrice, which getParams
                // sends as goodsSortType, and reloads from page 1.
                if (v.isSelected) {
                    ivPrice.isSelected = !ivPrice.isSelected
                    loadCommodity(reset = true, isRefresh = true)
                } else {
                    tabChange(v)
                }
            }
        }
    }

    /**
     * 切换排序标签
     */
    private fun tabChange(tab: View) {
        // Re-tapping a selected tab does nothing, except for the price tab, which onClick routes
        // here only while it is unselected.
        if (tab.isSelected && tab != btnPrice) return
        btnSynthesize.isSelected = false
        btnPrice.isSelected = false
        btnSale.isSelected = false
        btnNews.isSelected = false
        tab.isSelected = true
        // Entering the price tab always starts with ivPrice unselected, giving goodsSortType "0".
        // Other tabs disable the arrow.
        if (tab == btnPrice) {
            ivPrice.isEnabled = true
            ivPrice.isSelected = false
        } else {
            ivPrice.isEnabled = false
        }
        loadCommodity(reset = true, isRefresh = true)
    }

    // sortMode is 0, 1, 2 or 3 for the synthesize, price, sales and newest tabs. The filter fields
    // are sent empty, and each page holds 10 items.
    private fun getParams(page: Int): JsonObject {
        return HttpConfig.createJsonParams().apply {
            when {
                btnSynthesize.isSelected -> {
                    addProperty("sortMode", "0")                               //综合
                }
                btnPrice.isSelected -> {
                    addProperty("sortMode", "1")                               //价格
                    addProperty("goodsSortType", if (ivPrice.isSelected) "1" else "0")
                }
                btnSale.isSelected -> {
                    addProperty("sortMode", "2")                               //销量
                }
                btnNews.isSelected -> {
                    addProperty("sortMode", "3")                               //最新
                }
            }
            addProperty("storeId", storeId)
            //关键字, 分类id, 品牌id, 最低价, 最高价
            addProperty("keyword", "")
            addProperty("cateId", "")
            addProperty("brandId", "")
            addProperty("minPrice", "")
            addProperty("maxPrice", "")
            //页数
            addProperty("page", page)
            addProperty("pageSize", 10)
        }
    }

    private fun loadCommodity(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        // The callback clears isLoading on both success and failure.
        isLoading = true
        if (reset) {
            loadingHelper.showLoadingView()
            // On reset, requests tagged with this fragment are cancelled and the list is emptied,
            // so rows from the previous sort do not remain.
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val params = getParams(page)
        val url = HttpConfig.storeCommoditySearch(params)
        HttpManager.httpJsonRequest(this, url, params, object : HttpCallBack {
            override fun result(success: Boolean, result: String) {
                isLoading = false
                val bean = JsonUtil.getBean(result, CommodityBean::class.java)
                // bean.data must also be non-null, because its items and hasNext are read below.
                if (success && bean != null && bean.httpCheck() && bean.data != null) {
                    isSuccess = true
                    // hasNext(page) tells the pull view whether another page may be requested.
                    pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
                    if (reset) {
                        loadingHelper.showContentView()
                        pullView.swipeRecyclerView.scrollToPosition(0)
                    }
                    // A refresh replaces the items, while load-more appends them. For example,
                    // page 3 from onLoadData with isRefresh false adds to the existing rows.
                    if (isRefresh) adapter.resetNotify(bean.data!!.items)
                    else adapter.addNotify(bean.data!!.items)
                    // The empty text is set only when the list ends up with no items.
                    if (adapter.itemCount == 0) {
                        tvMessage.setText(R.string.mall_fm_store_commodity_empty)
                        tvMessage.visibility = View.VISIBLE
                    }
                } else {
                    // Error text is shown only on a reset load. A failed load-more only reports to
                    // the pull view and keeps the current rows.
                    pullView.loadError(isRefresh)
                    if (reset) {
                        tvMessage.text = getError(context, result, bean)
                        loadingHelper.showContentView()
                    }
                }
            }
        })
    }
}
