/*
 * Runs a paged keyword search for one module and shows the results in a pull-to-refresh list.
 * initViews sets up the list and the loading/error overlay, then calls onSelect to load page 1.
 * loadData posts the keyword and the module ids, and passes each parsed page to the subclass
 * through loadSuccess. search changes the keyword, cancels this fragment's pending requests and
 * resets the loading flags, so the next onSelect fetches again. Subclasses supply the adapter and
 * the layout in initPullView.
 */
package com.elsaren.app.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.app.config.HttpConfig

abstract class SearchBaseFm : BaseFm() {
    override fun getLayout() = R.layout.fm_search
    var module: AppModule? = null
    var keyword = ""
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Lets onSelect and search skip loadingHelper, a lateinit, until initViews has assigned it.
     */
    private var isInit = false
    private var tvEmptyMessage: TextView? = null

    /**
     * Loads only when the views exist, no load is flagged as running and no page has succeeded
     * yet, so reselecting a tab that already shows results does nothing.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (loadingHelper.isLoading) return
        if (loadingHelper.isSuccess) return
        loadingHelper.showLoadingView()
        loadData(false, true, 1)
    }

    override fun initViews() {
        isInit = true
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout),
                view!!.findViewById(R.id.pullView)) { onSelect(0) }
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, view!!.findViewById(R.id.pullView), false)
        // Built from the keyword at this point; a later search() updates this text.
        tvEmptyMessage = emptyView.findViewById<TextView>(R.id.tvMessage)
        tvEmptyMessage?.text = "未搜索到\"$keyword\"相关内容"
        // Runs after the default linear layout manager is set, so a subclass may replace it, as
        // the goods grid does.
        initPullView(view!!.findViewById(R.id.pullView), emptyView)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            // Pull gestures pass isPull = true, so a failed pull only shows a toast.
            override fun onLoadData(isRefresh: Boolean, page: Int) = loadData(true, isRefresh, page)
        })
        // isInit is already true here, so this first call passes the guard and loads page 1.
        onSelect(0)
    }

    open fun setModule_2(module: AppModule): SearchBaseFm {
        this.module = module
        return this
    }

    fun search(keyword: String, refresh: Boolean) {
        // Drops any reply still pending for the old keyword so it cannot be mixed into the new
        // results; clearing isSuccess and isLoading reopens onSelect's guards.
        HttpManager.cancelHttpWithTag(this)
        this.keyword = keyword
        tvEmptyMessage?.text = "未搜索到\"$keyword\"相关内容"
        if (isInit) {
            loadingHelper.showContentView()
            loadingHelper.isSuccess = false
            loadingHelper.isLoading = false
        }
        // With refresh false the fetch waits for the next onSelect.
        if (refresh) onSelect(0)
    }

    open fun loadData(isPull: Boolean, isRefresh: Boolean, page: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("applicationId", module?.applicationId)
        params.addProperty("code", module?.code)
        params.addProperty("keyword", keyword)
        params.addProperty("page", page)
        // Ten items per page; page is 1 from onSelect, otherwise the value the pull view supplies.
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.v2Search(params), params,
                { success, result ->
                    val bean = JsonUtil.getBean(result, HomePageBeanV2::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        loadingHelper.showContentView()
                        loadSuccess(isRefresh, bean.data?.items?.toMutableList())
                        // hasNext(page) tells the pull view whether more pages exist, and is
                        // treated as none when data is missing.
                        view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data?.hasNext(page) ?: false)
                    } else {
                        val error = context.getError(result, bean)
                        view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                        // A failed pull keeps the shown items and only toasts, while an initial
                        // load swaps in the error view with the message.
                        if (isPull) context.showToast(error) else loadingHelper.showErrorView(error)
                    }
                }, tag = this)
    }

    abstract fun initPullView(pullView: PullRecyclerView, emptyView: View)
    abstract fun loadSuccess(isRefresh: Boolean, items: MutableList<HomePageBeanV2.HomeData>?)
}
