/*
 * Shows insurance categories as a horizontal tab strip above a pull-to-refresh product list. The
 * category list is fetched once, on the first selection of this page. Choosing a tab clears the
 * list, fetches two top products for that category, and then fetches page one of the product list.
 * Pulling down repeats that chain, and loading more appends further pages. LoadingHelper's
 * isLoading and isSuccess flags span the whole chain, so a new selection starts loading again only
 * after a failure.
 */
package com.elsaren.insurance.fragment

import android.widget.LinearLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.getError
import com.base.library.showToast
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.insurance.R
import com.elsaren.insurance.adapter.CategoryTabAdapter
import com.elsaren.insurance.adapter.ProductCategoryAdapter
import com.elsaren.insurance.bean.Category
import com.elsaren.insurance.bean.CategoryBean
import com.elsaren.insurance.bean.ProductBean
import com.elsaren.insurance.bean.ProductListBean
import com.elsaren.insurance.config.HttpConfig

class InsuranceCategoryFm : InsuranceFullTitleFm() {
    override fun getLayout(): Int {
        return R.layout.fm_insurance_category
    }

    /**
     * Its selectTab supplies the categoryId for both product requests, and its callback starts
     * each product reload.
     */
    private lateinit var tabAdapter: CategoryTabAdapter
    private lateinit var adapter: ProductCategoryAdapter
    private lateinit var loadingHelper: LoadingHelper

    /**
     * tabAdapter is lateinit, so this may be called only after initViews has run.
     */
    fun setCategory(category: Category?) {
        tabAdapter.setCategory(category)
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        super.onSelect(index, button)
        setNightStatus()
        // This skips the request while the chain is still in flight and after any product page has
        // loaded; after a failure, reselecting the page retries.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadCategory()
        }
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "保险分类")
        // Switches between the loading or error views and contentView.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), view!!.findViewById<LinearLayout>(R.id.contentView))

        // Adds an 11dp left and right border to each tab.
        val space = DisplayUtil.dp2px(11f)
        view!!.findViewById<RecyclerView>(R.id.categoryRecycler).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.categoryRecycler)
                .addItemDecoration(LinearDecoration(context).setBorder(space, 0, space, 0))
        tabAdapter = CategoryTabAdapter(context) { isPull ->
            if (tabAdapter.selectTab != null) {
                // Cancels requests tagged with this context, so a late response for the previous
                // category cannot fill the cleared list.
                HttpManager.cancelHttpWithTag(context)
                adapter.cleanNotify()
                // A pull-triggered reload shows the pull indicator instead of the full-screen
                // loading view.
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
                }
                loadTopProduct(isPull)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.categoryRecycler).adapter = tabAdapter

        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ProductCategoryAdapter(context)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // A refresh reloads the top products and then page 1; loading more fetches only
                // the requested page and appends it.
                if (isRefresh) {
                    loadTopProduct(true)
                } else {
                    loadProduct(true, isRefresh, page)
                }
            }
        })
    }

    private fun showError(isPull: Boolean, isRefresh: Boolean, result: String, bean: BaseBean?) {
        val error = getError(context, result, bean)
        showToast(context, error)
        // Pull failures are reported on the pull view, while other failures replace the content
        // with the error view.
        if (isPull) {
            view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
        } else {
            loadingHelper.showErrorView(error)
        }
        // Clearing the flag lets onSelect retry.
        loadingHelper.isLoading = false
    }

    private fun loadCategory() {
        // The flag stays set across the category request and the following product requests; only
        // loadProduct's response or an error path clears it.
        loadingHelper.isLoading = true
        context.jsonHttp(
                "http://api.example/api/Insurance/GetCategoryList",
                JsonObject(), { success, result ->
            val bean = JsonUtil.getBean(result, CategoryBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                tabAdapter.resetNotify(bean.data)
            } else {
                loadingHelper.isLoading = false
                val error = getError(context, result, bean)
                showToast(context, error)
                loadingHelper.showErrorView(error)
            }
        })
    }

    // Loads the two top products of the selected category, then the first page of the list
    private fun loadTopProduct(isPull: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("categoryId", tabAdapter.selectTab?.categoryId)
        params.addProperty("page", 1)
        // A pageSize of 2 limits this to two top products.
        params.addProperty("pageSize", 2)
        context.jsonHttp(HttpConfig.topProduct(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, ProductBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                adapter.setTopProduct(bean.data)
                // The list is requested only after the top products succeed, so a failure here
                // stops the chain, and the list always restarts at page 1.
                loadProduct(isPull, true)
            } else {
                showError(isPull, true, result, bean)
            }
        })
    }

    /**
     * page defaults to 1 for the refresh path.
     */
    private fun loadProduct(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("categoryId", tabAdapter.selectTab?.categoryId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.productList(params), params, { success, result ->
            loadingHelper.isLoading = false
            val bean = JsonUtil.getBean(result, ProductListBean::class.java)
            // A missing data object is treated as a failure, like a failed HTTP check.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadingHelper.isSuccess = true
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView)
                            .loadFinish(isRefresh, bean.data!!.hasNext(page))
                } else {
                    loadingHelper.showContentView()
                }
                // A refresh replaces the items, while a later page such as page 3 is appended to
                // the existing ones.
                if (isRefresh) {
                    adapter.resetProductNotify(bean.data!!.items?.toMutableList())
                } else {
                    adapter.addProductNotify(bean.data!!.items)
                }
            } else {
                showError(isPull, isRefresh, result, bean)
            }
        })
    }
}
