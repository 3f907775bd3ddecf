/*
 * Shows a financial-product screen: a pull-to-refresh list whose header holds a card list and a
 * tappable image. Each load runs as a chain of three requests: cards, then the header image
 * content, then one page of the product list. Each step starts the next only on success. A failure
 * at any step clears the loading flag and shows a pull error or the full error view, depending on
 * whether a pull gesture started the load. The loadingHelper flags are shared across the chain,
 * and initViews must run first because it creates every lateinit field used here.
 */
package com.elsaren.financial.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.showToast
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.ProductAdapter
import com.elsaren.financial.adapter.ProductCardAdapter
import com.elsaren.financial.bean.AgreementBean
import com.elsaren.financial.bean.ProductCardBean
import com.elsaren.financial.bean.ProductListBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.enum_.AgreementEnum

class FinancialProductFm : JiaJiaLeFm() {

    /**
     * Inflated in initViews and attached as the list header; the card list and ivIcon are looked
     * up inside it.
     */
    private lateinit var headerView: View

    private lateinit var loadingHelper: LoadingHelper
    override val layout: Int = R.layout.fm_financial_product

    /**
     * Starts the first load only when nothing is in flight and no chain has succeeded yet, so
     * after a failure, selecting the tab again retries. It passes isRefresh true and page 1.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadData(false, true)
        }
    }

    override fun initViews() {
        initStatusBarHeight(view!!.findViewById<LinearLayout>(R.id.titleLayout))
        initMoreClick(view!!.findViewById<ImageView>(R.id.rightImage))

        // Created here, so calling onSelect before initViews would hit an uninitialized lateinit
        // property.
        loadingHelper = LoadingHelper(context!!, getView(R.id.loadingLayout), view!!.findViewById<PullRecyclerView>(R.id.pullView))

        // 初始化列表
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context!!)
        // 头部
        headerView = LayoutInflater.from(context!!).inflate(R.layout.header_financial_product, view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        // Added as a header view so it scrolls together with the product items below it.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)
        // adapter
        adapter = ProductAdapter(context!!)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        // 上拉刷新
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Both pull-down refresh and load-more go through the whole chain with isPull true, so a
        // load-more also re-fetches the cards and the image before requesting page index.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, index: Int) {
                loadData(true, isRefresh, index)
            }
        })

        // 初始化头部
        initHeader()
    }

    /**
     * 初始化头部
     */
    private fun initHeader() {
        val recyclerView = headerView.findViewById<RecyclerView>(R.id.productRecycler)
        // 线性
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        // 不可滑动
        recyclerView.isNestedScrollingEnabled = false
        // 间距
        recyclerView.addItemDecoration(LinearDecoration(context!!).setDivider(DisplayUtil.dp2px(10f)))
        // 适配
        cardAdapter = ProductCardAdapter(context!!)
        recyclerView.adapter = cardAdapter
    }

    /**
     * 加载数据
     */
    private fun loadData(isPull: Boolean, isRefresh: Boolean, index: Int = 1) {
        // Set before the request; it is cleared in every failure branch and again in the final
        // success branch of loadAllProduct.
        loadingHelper.isLoading = true
        context!!.jsonHttp("https://financial-api.example/api/Financial/GetIndexFinancialProduct", JsonObject(), { success, result ->
            val value: ProductCardBean? = JsonUtil.getBean(result, ProductCardBean::class.java)
            // Treated as a failure if the request failed, the body did not parse, httpCheck
            // rejected it or data is null.
            if (!success || null == value || !value.httpCheck() || null == value.data) {
                loadingHelper.isLoading = false
                val errorMsg = context!!.getError(result, value)
                // A pull load reports through the pull view so its gesture can finish; a first
                // load replaces the screen with the error view.
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                } else {
                    loadingHelper.showErrorView(errorMsg)
                }
                // Only refreshing loads show a toast, so a failed load-more gets just the
                // pull-view error.
                if (isRefresh) {
                    context!!.showToast(errorMsg)
                }
            } else {
                // Cards are replaced whole on every successful chain, even on load-more, before
                // the next step runs.
                cardAdapter.resetNotify(value.data!!)
                loadImage(isPull, isRefresh, index)
            }
        })
    }

    /**
     * 加载图片
     */
    private fun loadImage(isPull: Boolean, isRefresh: Boolean, index: Int = 1) {
        // Requests the agreement content for the product-image category; the URL is built from the
        // same params.
        val jsonObject = HttpConfig.createJsonParams().apply {
            addProperty("category", AgreementEnum.ProductImage.category)
        }
        context!!.jsonHttp(HttpConfig.agreementContent(jsonObject), jsonObject, { success, result ->
            val value: AgreementBean? = JsonUtil.getBean(result, AgreementBean::class.java)
            if (!success || null == value || !value.httpCheck() || null == value.data) {
                loadingHelper.isLoading = false
                val errorMsg = context!!.getError(result, value)
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                } else {
                    loadingHelper.showErrorView(errorMsg)
                }
                if (isRefresh) {
                    context!!.showToast(errorMsg)
                }
            } else {
                headerView.findViewById<ImageView>(R.id.ivIcon).setOnClickListener {
                    // The click handler reads contents when tapped, so an empty or null link makes
                    // the tap do nothing.
                    if (value.data!!.contents.isNullOrEmpty()) return@setOnClickListener
                    WebUI.start(context!!, "详情", value.data!!.contents, true)
                }
                val ivIcon = headerView.findViewById<ImageView>(R.id.ivIcon)
                // Loads the picture with rounded corners of radius 4.
                BaseGlideApp.loadRound(context!!, value.data!!.picture, ivIcon, 4f)
                loadAllProduct(isPull, isRefresh, index)
            }
        })
    }

    /**
     * Adapter for the paged product items below the header, created in initViews.
     */
    private lateinit var adapter: ProductAdapter

    /**
     * 所有产品列表
     */
    fun loadAllProduct(isPull: Boolean, isRefresh: Boolean, index: Int = 1) {
        // 请求参数
        val jsonObject = HttpConfig.createJsonParams().apply {
            addProperty("page", index)
            // Each request asks for one page of 10 items, starting at page 1 by default.
            addProperty("pageSize", 10)
        }
        context!!.jsonHttp("https://financial-api.example/api/Financial/GetFinancialProductList", jsonObject, { success, result ->
            val value = JsonUtil.getBean(result, ProductListBean::class.java)
            if (!success || null == value || !value.httpCheck() || null == value.data) {
                loadingHelper.isLoading = false
                val errorMsg = context!!.getError(result, value)
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                } else {
                    loadingHelper.showErrorView(errorMsg)
                }
                if (isRefresh) {
                    context!!.showToast(errorMsg)
                }
            } else {
                // 成功
                loadingHelper.isSuccess = true
                loadingHelper.isLoading = false
                if (isPull) {
                    // hasNext(index) tells the pull view whether another page can be requested
                    // after this one.
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, value.data!!.hasNext(index))
                } else {
                    loadingHelper.showContentView()
                }
                // A refresh, including the first load from onSelect, replaces the items; a
                // load-more appends page index to them.
                if (isRefresh) {
                    adapter.resetNotify(value.data!!.items)
                } else {
                    adapter.addNotify(value.data!!.items)
                }
            }
        })
    }

    /**
     * Adapter for the header card list, set in initHeader.
     */
    private lateinit var cardAdapter: ProductCardAdapter
}
