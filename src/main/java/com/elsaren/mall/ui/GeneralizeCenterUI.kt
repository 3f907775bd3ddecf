/*
 * Shows a screen with a two-level tree of promotion categories above a paged list of stores for
 * the chosen second-level category. onCreate wires three adapters, then loadCategory fetches the
 * tree for the "ID" extra and fills the horizontal first-level row. Picking a first-level item
 * hands its children to the five-column grid. Picking a grid item cancels this screen's pending
 * requests, clears the list and loads store page 1. Load-more pages reuse the grid adapter's
 * selectBean.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.showError
import com.base.library.showToast
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.GeneralizeAdapter
import com.elsaren.mall.adapter.GeneralizeCategory1Adapter
import com.elsaren.mall.adapter.GeneralizeCategory2Adapter
import com.elsaren.mall.bean.GeneralizeCategoryBean
import com.elsaren.mall.bean.StoreBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_generalize_center.*

class GeneralizeCenterUI : MallFullActionbarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_generalize_center)
        setNightStatus()
        titleHelper.showBack(true, 0);
        titleHelper.showTitle(true, intent.getStringExtra("TITLE"));
        // Stays hidden until a first page of stores succeeds.
        contentLayout.visibility = View.GONE
        generalizeCategory2Adapter =
                GeneralizeCategory2Adapter(this) {
                    // Cancelling requests tagged with this activity keeps a late reply for an
                    // earlier category from landing in the list that is about to be cleared.
                    HttpManager.cancelHttpWithTag(this@GeneralizeCenterUI)
                    // Clears the old stores so the new category's page 1 starts from an empty
                    // list.
                    adapter.resetNotify(null)
                    loadStoreList(it?.promotionCateId)
                }
        val padding = DisplayUtil.dp2px(10f)
        category2Recycler.layoutManager = GridLayoutManager(this, 5)
        // Adds 10dp between columns and 10dp above and below the grid.
        category2Recycler.addItemDecoration(
                GridDecoration(this).setDivider(padding, 0)
                        .setBorder(0, padding, 0, padding)
        )
        category2Recycler.adapter = generalizeCategory2Adapter

        generalizeCategory1Adapter =
                GeneralizeCategory1Adapter(this) {
                    generalizeCategory2Adapter.resetNotify(it.children)
                }
        category1Recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        category1Recycler.adapter = generalizeCategory1Adapter

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
                LinearDecoration(this).setDivider(DisplayUtil.dp2px(20f))
        )
        adapter = GeneralizeAdapter(this)

        pullView.swipeRecyclerView.adapter = adapter
        pullView.setPullEnable(false, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isLoadMore: Boolean, page: Int) {
                // Requires a grid item to be selected first, since selectBean is asserted
                // non-null.
                loadStoreList(generalizeCategory2Adapter.selectBean!!.promotionCateId, page)
            }
        })
        // Without an ID extra nothing loads and the content stays hidden.
        intent.getStringExtra("ID")?.let { loadCategory(it) }
    }

    private fun loadCategory(id: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("parentId", id)
        // On success the loading dialog is not closed here. loadStoreList closes it when the
        // selected id is null or empty.
        dialogJsonHttp(true, "http://api.shop.example/api/Goods/GetPromotionCateTreeList", params, { success, result ->
            val bean = JsonUtil.getBean(result, GeneralizeCategoryBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                if (bean.data != null && bean.data!!.isNotEmpty()) {
                    generalizeCategory1Adapter.resetNotify(bean.data)
                } else {
                    closeLoadingDialog()
                    showToast(R.string.mall_ui_generalize_center_empty)
                }
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    // A page of 1 marks a fresh load that uses the dialog and reveals the content. Later pages
    // load without a dialog.
    private fun loadStoreList(id: String?, page: Int = 1) {
        // Also closes a dialog left open by loadCategory's success path.
        if (id.isNullOrEmpty()) {
            closeLoadingDialog()
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("promotionCateId", id)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        val httpCall: (success: Boolean, result: String) -> Unit = { success, result ->
            val bean = JsonUtil.getBean(result, StoreBean::class.java)
            val refresh = (page == 1)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                if (page == 1) contentLayout.visibility = View.VISIBLE
                bean.data?.apply {
                    adapter.addNotify(items)
                    // Passing refresh as true only for page 1 tells the pull view whether items
                    // replaced or extended the list.
                    pullView.loadFinish(refresh, hasNext(page))
                }
            } else {
                // A failed later page is reported through the pull view. A failed first page shows
                // an error instead.
                if (page != 1) pullView.loadError(false)
                else showError(result, bean)
            }
        }
        if (page == 1) dialogJsonHttp(true, HttpConfig.getGeneralizeStore(params), params, httpCall)
        else jsonHttp(HttpConfig.getGeneralizeStore(params), params, httpCall)
    }

    // Assigned in onCreate. Any use before that throws UninitializedPropertyAccessException.
    private lateinit var generalizeCategory1Adapter: GeneralizeCategory1Adapter
    private lateinit var generalizeCategory2Adapter: GeneralizeCategory2Adapter
    private lateinit var adapter: GeneralizeAdapter
}
