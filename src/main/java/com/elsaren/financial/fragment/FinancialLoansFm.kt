/*
 * Shows a loans screen: a header holding a credit-card list and a fixed grid of feature tiles,
 * above a paged, pull-to-refresh list of loan products. Each load is two chained requests:
 * loadData fetches the header cards and, only if that succeeds, calls loadAllLoans for the
 * requested page, so a header failure means the list is not requested at all. onSelect and both
 * requests share the same LoadingHelper loading and success flags. initViews must run before
 * onSelect or loadData, because it assigns the lateinit helper, header view and adapters.
 */
package com.elsaren.financial.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.base.library.getError
import com.base.library.showToast
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.LoansAdapter
import com.elsaren.financial.adapter.LoansArticlesAdapter
import com.elsaren.financial.adapter.LoansArticlesAdapter.Article
import com.elsaren.financial.adapter.LoansCreditAdapter
import com.elsaren.financial.bean.LoansCardBean
import com.elsaren.financial.bean.LoansListBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.enum_.AgreementEnum
import com.elsaren.financial.ui.FinancialWebUI

class FinancialLoansFm : JiaJiaLeFm() {

    override val layout: Int = R.layout.fm_financial_loans

    private lateinit var loadingHelper: LoadingHelper

    /**
     * Runs when this tab is chosen. Because success stays false after a failure, choosing the tab
     * again retries, while an ongoing or already successful load is left alone.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!loadingHelper.isLoading() && !loadingHelper.isSuccess()) {
            loadingHelper.showLoadingView()
            // isPull false sends the outcome to the helper's full-screen content or error views,
            // and isRefresh true replaces the list and shows a toast on error.
            loadData(false, true)
        }
    }

    override fun initViews() {
        val titleLayout = view!!.findViewById<LinearLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)

        val rightImage = view!!.findViewById<ImageView>(R.id.rightImage)
        initMoreClick(rightImage)

        // The helper switches between the loading layout and the pull view and holds the loading
        // and success flags.
        loadingHelper = LoadingHelper(context,
            getView(R.id.loadingLayout),
            view!!.findViewById(R.id.pullView)
        )

        val swipeRecyclerView = view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
        swipeRecyclerView.layoutManager = LinearLayoutManager(getContext())

        // The header is inflated with the recycler as parent but not attached, so it gets matching
        // layout params while addHeaderView places it.
        headerView = LayoutInflater.from(getContext())
            .inflate(R.layout.header_financial_loans,
                swipeRecyclerView,
                false
            )
        swipeRecyclerView.addHeaderView(headerView)

        adapter = LoansAdapter(context)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // The pull view passes its own page number, with isRefresh true for pull-down and false
        // for load-more, and isPull true sends results back to it.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(true, isRefresh, page)
            }
        })
        // This assigns creditAdapter, which the loadData callback needs before any response
        // arrives.
        initHeader()
    }

    private lateinit var headerView: View

    private fun initHeader() {
        val recyclerView: RecyclerView = headerView.findViewById(R.id.creditRecycler)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        // With nested scrolling off, the inner list moves with the outer pull list instead of
        // scrolling on its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(10F)))
        recyclerView.isNestedScrollingEnabled = false
        creditAdapter = LoansCreditAdapter(context)
        recyclerView.adapter = creditAdapter
        headerView.findViewById<FrameLayout>(R.id.btnRead).setOnClickListener {
            FinancialWebUI.start(context, AgreementEnum.Read)
        }
        // Fixed feature tiles shown in the header grid
        val articles = ArrayList<Article>()
        articles.add(Article(R.mipmap.financial_loans_article1, "额度更优", "精准匹配 最高30万"))
        articles.add(Article(R.mipmap.financial_loans_article2, "息费透明", "免年费 免管理费"))
        articles.add(Article(R.mipmap.financial_loans_article3, "还款灵活", "多种方式 自由选择"))
        articles.add(Article(R.mipmap.financial_loans_article4, "安全保障", "信息加密 放款安全"))
        articles.add(Article(R.mipmap.financial_loans_article5, "专业快捷", "线上申请 急速放款"))
        articles.add(Article(R.mipmap.financial_loans_article6, "机构合作", "多家权威机构合作"))
        val articleRecycler = headerView.findViewById<RecyclerView>(R.id.articleRecycler)
        // The six tiles in three columns make two rows.
        articleRecycler.layoutManager = GridLayoutManager(getContext(), 3)
        articleRecycler.isNestedScrollingEnabled = false
        articleRecycler.adapter = LoansArticlesAdapter(context, articles)
    }

    private fun loadData(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        // The flag is set before the request so that onSelect cannot start a second load at the
        // same time.
        loadingHelper.setLoading(true)
        context.jsonHttp(
            "https://loans-api.example/api/Loan/GetIndexLoanProduct",
            JsonObject()
        ) { success, result ->
            val bean = JsonUtil.getBean(result, LoansCardBean::class.java)
            // The header request sends an empty body, ignores page and runs again on every pull,
            // including load-more.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                creditAdapter.resetNotify(bean.data)
                // The loading flag stays true until the list request finishes.
                loadAllLoans(isPull, isRefresh, page)
            } else {
                loadingHelper.setLoading(false)
                val error = getContext().getError(result, bean)
                // On a pull, only the pull view's error state changes; otherwise the full-screen
                // error view replaces the content.
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                } else {
                    loadingHelper.showErrorView(error)
                }
                // A toast is shown only for refreshes, so a failed load-more fails silently apart
                // from the pull view's state.
                if (isRefresh) {
                    getContext().showToast(error)
                }
            }
        }
    }

    private fun loadAllLoans(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        // The page size is fixed at 10, and hasNext(page) on the response decides whether
        // load-more stays available.
        params.addProperty("pageSize", 10)
        context.jsonHttp(
            "https://loans-api.example/api/Loan/GetLoanProductList",
            params
        ) { success, result ->
            val bean = JsonUtil.getBean(result, LoansListBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // Once this is true, later onSelect calls skip loading.
                loadingHelper.setSuccess(true)
                loadingHelper.setLoading(false)
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh,
                        bean.data.hasNext(page))
                } else {
                    loadingHelper.showContentView()
                }
                // A refresh replaces the items. For example, page 1 from onSelect resets the list,
                // then a load-more for page 2 appends ten more.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                loadingHelper.setLoading(false)
                val error = getContext().getError(result, bean)
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                } else {
                    loadingHelper.showErrorView(error)
                }
                if (isRefresh) {
                    getContext().showToast(error)
                }
            }
        }
    }

    /**
     * This is assigned in initViews and is read by loadAllLoans to show or append pages.
     */
    private lateinit var adapter: LoansAdapter

    private lateinit var creditAdapter: LoansCreditAdapter

}
