/*
 * Builds a home screen whose pull-to-refresh list shows paged news articles beneath a header. The
 * header holds three horizontal lists and several navigation buttons. initViews wires the list,
 * the header and the pull listener, then calls onSelect, which starts the first load only if no
 * request is running and no load has succeeded yet. loadData fetches the home index and fills the
 * header lists, and only on success goes on to loadNews, which fetches one page of articles and
 * either replaces or appends the main list. Both requests share loadingHelper's isLoading and
 * isSuccess flags, and isPull decides whether outcomes go to the pull view or to the loading view.
 */
package com.elsaren.financial.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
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
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.HomeSaleLoansAdapter
import com.elsaren.financial.adapter.HomeSaleProductAdapter
import com.elsaren.financial.adapter.NewsAdapter
import com.elsaren.financial.bean.HomeBean
import com.elsaren.financial.bean.NewsArticle
import com.elsaren.financial.bean.NewsArticleBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.ui.CustomizeUI
import com.elsaren.financial.ui.FinancialHomeUI
import com.elsaren.financial.ui.FinancialNewsUI
import kotlinx.android.synthetic.main.fm_financial_home.*
import kotlinx.android.synthetic.main.item_financial_home_news.view.*

class FinancialHomeFm : FinancialFullTitleFm() {
    override val layout: Int
        get() = R.layout.fm_financial_home

    // Created in initViews, so onSelect and both loaders depend on initViews having run first.
    private lateinit var loadingHelper: LoadingHelper

    private lateinit var headerView: View
    private lateinit var saleProductAdapter: HomeSaleProductAdapter
    private lateinit var saleLoansAdapter: HomeSaleLoansAdapter
    // Feeds the small news list inside the header; the paged main list uses adapter below.
    private lateinit var homeNewsAdapter: HomeNewsAdapter

    private lateinit var adapter: NewsAdapter

    // Does nothing while a request is in flight or once a news page has loaded; otherwise it shows
    // the full-screen loading view and loads page 1 as a non-pull refresh.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!loadingHelper.isLoading)
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadData(false, true)
            }
    }

    override fun initViews() {
        super.initViews()
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), pullView)
        titleHelper.fullBar?.setBackgroundResource(R.color.c_fb6451)
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.isLightMode = true
        titleHelper.isActionBarLine = false

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context)
                .setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider)
                .footerLine(true)
        )
        // Inflated with the recycler as parent but not attached, so its layout params resolve;
        // addHeaderView then places it above the news items.
        headerView = LayoutInflater.from(context)
            .inflate(R.layout.header_financial_home, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addHeaderView(headerView)

        adapter = NewsAdapter(context)
        pullView.adapter = adapter
        pullView.setPullEnable(true, true)
        // Pull events load with isPull true, and the page number given by the pull view travels
        // through loadData into loadNews.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(true, isRefresh, page)
            }
        })

        initHeader()

        // Must stay after initHeader, since the load it may start writes into the header adapters.
        onSelect(0)
    }

    private fun initHeader() {
        val spaceValue = DisplayUtil.dp2px(10f)

        // Horizontal, non-nested list inside the header with spacing around the items
        fun <T : RecyclerView.Adapter<RecyclerHolder>> RecyclerView.setup(adapter: T): T {
            // The same spaceValue serves as border and divider, so items get 10dp at both ends and
            // 10dp between each other.
            layoutManager = LinearLayoutManager(this@FinancialHomeFm.context, LinearLayoutManager.HORIZONTAL, false)
            setNestedScrollingEnabled(false)
            addItemDecoration(
                LinearDecoration(this@FinancialHomeFm.context)
                    .setBorder(spaceValue)
                    .setDivider(spaceValue)
            )
            // Returns the adapter it was given, so each caller keeps the concrete adapter type in
            // one expression.
            this.setAdapter(adapter)
            return adapter
        }

        saleProductAdapter = headerView.findViewById<RecyclerView>(R.id.saleProductRecycler)
            .setup(HomeSaleProductAdapter(context))
        saleLoansAdapter = headerView.findViewById<RecyclerView>(R.id.saleLoansRecycler)
            .setup(HomeSaleLoansAdapter(context))
        homeNewsAdapter = headerView.findViewById<RecyclerView>(R.id.newsRecycler)
            .setup(HomeNewsAdapter(context))

        // The cast requires the hosting activity to be FinancialHomeUI; the button switches its
        // tab to index 2, and btnProduct below to index 1.
        headerView.findViewById<TextView>(R.id.btnLoans)
            .setOnClickListener {
                (context as FinancialHomeUI).tabCallback(2)
            }
        headerView.findViewById<TextView>(R.id.btnNews)
            .setOnClickListener {
                context.openUI(FinancialNewsUI::class.java)
            }
        headerView.findViewById<TextView>(R.id.btnProduct)
            .setOnClickListener {
                (context as FinancialHomeUI).tabCallback(1)
            }
        headerView.findViewById<TextView>(R.id.btnSubscribe)
            .setOnClickListener {
                context.openUI(CustomizeUI::class.java)
            }
        headerView.findViewById<TextView>(R.id.btnNewsMore)
            .setOnClickListener {
                context.openUI(FinancialNewsUI::class.java)
            }
    }

    private fun loadData(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        // Cleared either in this request's failure branch or when loadNews gets its response,
        // whichever path runs.
        loadingHelper.isLoading = true

        context.jsonHttp(HttpConfig.homeIndex,
            JsonObject()) { isSuccess, json ->
            val data = JsonUtil.getBean(json, HomeBean::class.java)
            // Header lists are refreshed on every load, load-more pages included, and the news
            // request starts only after this one succeeds.
            if (isSuccess && data?.httpCheck() == true && data.data != null) {
                saleProductAdapter.resetNotify(data.data.financings)
                saleLoansAdapter.resetNotify(data.data.loans)

                homeNewsAdapter.resetNotify(data.data.consultations)

                loadNews(isPull, isRefresh, page)
            } else {
                // A failure here ends the chain and loadNews never runs, so the flag has to be
                // cleared here.
                loadingHelper.isLoading = false
                val errorMes = getError(context, json, data)
                // Pull loads report to the pull view, while the initial load swaps in the error
                // view instead.
                if (isPull)
                    pullView.loadError(isRefresh)
                else
                    loadingHelper.showErrorView(errorMes)

                // Only refreshes toast the message, so a failed load-more page stays silent.
                if (isRefresh)
                    context.showToast(errorMes)
            }
        }
    }

    private fun loadNews(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
            .apply {
                // Page defaults to 1 and the page size is fixed at 10.
                addProperty("page", page)
                addProperty("pageSize", 10)
            }

        context.jsonHttp(HttpConfig.homeNewsArticleList(params), params) { isSuccess, json ->
            loadingHelper.isLoading = false
            val data = JsonUtil.getBean(json, NewsArticleBean::class.java)
            if (isSuccess && data?.httpCheck() == true && data.data != null) {
                // Set only after news succeeds, so from then on onSelect no longer triggers loads.
                loadingHelper.isSuccess = true

                if (isPull)
                    // hasNext(page) tells the pull view whether a further pull-up load is allowed.
                    pullView.loadFinish(isRefresh, data.data.hasNext(page))
                else
                    loadingHelper.showContentView()

                // A refresh such as page 1 replaces the list; a load-more page such as page 2 is
                // appended.
                if (isRefresh) adapter.resetNotify(data.data.items)
                else adapter.addNotify(data.data.items)
            } else {
                val errorMes = getError(context, json, data)
                if (isPull)
                    pullView.loadError(isRefresh)
                else
                    loadingHelper.showErrorView(errorMes)

                if (isRefresh)
                    context.showToast(errorMes)
            }
        }
    }

    // Binds each article's icon rounded by 2f, and a tap opens its url in WebUI under a fixed
    // title.
    inner class HomeNewsAdapter(context: Context) : BaseRecyclerAdapter<NewsArticle>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.item_financial_home_news, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NewsArticle) {
            BaseGlideApp.loadRound(mContext, bean.icon, holder.itemView.ivIcon, 2f)
            holder.itemView.setOnClickListener {
                WebUI.start(mContext, "详情", bean.url)
            }
        }
    }
}
