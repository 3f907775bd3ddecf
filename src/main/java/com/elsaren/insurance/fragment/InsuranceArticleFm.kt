/*
 * Displays insurance articles grouped by category tabs, using a pull-to-refresh list with
 * load-more paging. Selecting the page starts loadCategory. Its success fills the tabs and calls
 * loadTopArticle, which fetches the top articles and then chains into loadArticle for list page 1.
 * Tab clicks and pull refreshes rerun that top-then-list chain, while load-more fetches only the
 * next list page. The isLoading and isSuccess flags on loadingHelper are shared by every request
 * and decide whether a reselect retries. The isPull flag routes feedback either to the pull view
 * or to the full-screen loading and error views.
 */
package com.elsaren.insurance.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.insurance.R
import com.elsaren.insurance.adapter.ArticleAdapter
import com.elsaren.insurance.adapter.ArticleTabAdapter
import com.elsaren.insurance.bean.ArticleBean
import com.elsaren.insurance.bean.ArticleListBean
import com.elsaren.insurance.bean.CategoryBean
import com.elsaren.insurance.config.HttpConfig

/**
 * 保险资讯
 */
class InsuranceArticleFm : InsuranceFullTitleFm() {

    override val layout = R.layout.fm_insurance_article
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var tabAdapter: ArticleTabAdapter
    private lateinit var adapter: ArticleAdapter

    override fun getLayout(): Int {
        return layout
    }

    /**
     * isSuccess is set only when a list request succeeds, so a failure at the category or top
     * stage lets the next selection restart the whole chain from categories.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        //没有加载或者加载失败后 再次点击就再次请求
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadCategory()
        }
    }

    override fun initViews() {
        super.initViews()
        getTitleHelper().showTitle(true, "保民资讯")

        // Toggles between the loadingLayout view and contentView for the first, non-pull load.
        loadingHelper = LoadingHelper(context!!, getView<View>(R.id.loadingLayout), getView()!!.findViewById<LinearLayout>(R.id.contentView))

        // Adds a 13dp gap before and after the horizontal category row.
        val space = DisplayUtil.dp2px(13f)
        getView()!!.findViewById<RecyclerView>(R.id.categoryRecycler).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.categoryRecycler).addItemDecoration(LinearDecoration(context!!).setBorder(space, 0, space, 0))

        // The lambda uses adapter, which is assigned further down; this works because the lambda
        // only runs on a later tab click, after initViews has finished.
        tabAdapter = ArticleTabAdapter(context!!) {
            //取消上一次的网络请求
            HttpManager.cancelHttpWithTag(context)
            // Clears the previous category's articles before the new category's requests start.
            adapter.cleanNotify()
            getView()!!.findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
            loadTopArticle(true)
        }
        getView()!!.findViewById<RecyclerView>(R.id.categoryRecycler).adapter = tabAdapter

        //列表
        getView()!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context!!)
        adapter = ArticleAdapter(context!!)
        getView()!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        getView()!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        getView()!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            // A refresh reloads the top articles and page 1, whereas load-more asks only for the
            // requested list page.
            override fun onLoadData(isRefresh: Boolean, page: Int) {//page是这次要加载的页码
                if (isRefresh) {
                    loadTopArticle(true)
                } else {
                    loadArticle(true, isRefresh, page)
                }
            }
        })
    }

    /**
     * Shows a toast for every failure, then reports the error in the pull view or on the
     * full-screen error view, and clears isLoading so a retry is allowed.
     */
    private fun showError(isPull: Boolean, isRefresh: Boolean, result: String?, bean: BaseBean?) {
        val error = getError(context!!, result, bean)
        showToast(context!!, error)
        if (isPull) {
            getView()!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
        } else {
            loadingHelper.showErrorView(error)
        }
        loadingHelper.isLoading = false
    }

    /**
     * 分类   没有下啦加载
     */
    private fun loadCategory() {
        //加载分类
        loadingHelper.isLoading = true
        // Sends an empty JSON body. On success the chain moves into loadTopArticle(false), so the
        // first load uses the full-screen views rather than the pull view.
        context.jsonHttp("http://client-api.example/api/Article/GeCateList", JsonObject()) { success, result ->
            loadingHelper.isLoading = false
            val bean = JsonUtil.getBean(result, CategoryBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                tabAdapter.resetNotify(bean.data)
                loadTopArticle(false)
            } else {
                val error = getError(context!!, result, bean)
                showToast(context!!, error)
                loadingHelper.showErrorView(error)
            }
        }
    }

    /**
     * 置顶的 和 列表
     */
    private fun loadTopArticle(isPull: Boolean) {
        // isLoading stays true across both chained requests and is cleared only in loadArticle's
        // callback or in showError.
        loadingHelper.isLoading = true
        //请求一个分类的热门
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("categoryId", tabAdapter.selectTab?.categoryId)
        jsonParams.addProperty("page", 1)
        // Page 1 with pageSize 2 limits the top section to at most two articles.
        jsonParams.addProperty("pageSize", 2)
        context.jsonHttp(HttpConfig.topArticle(jsonParams), jsonParams) { success, result ->
            val topBean = JsonUtil.getBean(result, ArticleBean::class.java)
            if (success && topBean != null && topBean.httpCheck()) {
                adapter.setTopProduct(topBean.data)
                //继续请求列表
                loadArticle(isPull, true)
            } else {
                showError(isPull, true, result, topBean)
            }
        }
    }

    /**
     * page defaults to 1 for the top-article chain; load-more passes the page number supplied by
     * the pull view.
     */
    private fun loadArticle(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        //请求列表
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("categoryId", tabAdapter.selectTab?.categoryId)
        jsonParams.addProperty("page", page)
        jsonParams.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.articleList(jsonParams), jsonParams) { success, result ->
            loadingHelper.isLoading = false
            val bean = JsonUtil.getBean(result, ArticleListBean::class.java)
            // A response whose data is null counts as a failure even if the HTTP check passes.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadingHelper.isSuccess = true
                if (isPull) {
                    // Gives the pull view bean.data.hasNext(page) so it can decide whether
                    // load-more stays available.
                    getView()!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data.hasNext(page))
                } else {
                    loadingHelper.showContentView()
                }
                if (isRefresh) {
                    // A refresh replaces the items with a mutable copy, while load-more appends
                    // the new page.
                    adapter.resetProductNotify(bean.data.items?.toMutableList())
                } else {
                    adapter.addProductNotify(bean.data.items)
                }
            } else {
                showError(isPull, isRefresh, result, bean)
            }
        }
    }
}
