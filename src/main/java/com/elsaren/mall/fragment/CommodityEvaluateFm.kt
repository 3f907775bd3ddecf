/*
 * Shows a paged, pull-to-refresh list of comments for one goods id. The first selection shows the
 * loading view and fetches page 1. Pull refresh and load-more go through the same loadData with
 * isPull set to true. Each response either resets or appends the adapter's items, sets the empty
 * message, or reports an error. LoadingHelper's isLoading and isSuccess flags keep the initial
 * load from being started twice or repeated after it succeeds.
 */
package com.elsaren.mall.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.config.divider.LinearDecoration
import com.base.library.getError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.CommodityEvaluateAdapter
import com.elsaren.mall.bean.EvaluateBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI

/**
 * 评价
 */
class CommodityEvaluateFm : BaseFm() {
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var id: String
    private val layoutRes = R.layout.fm_mall_commodity_evaluate
    override fun getLayout(): Int {
        return layoutRes
    }

    /**
     * The initial load starts only when no request is in flight and none has succeeded yet; after
     * a success, selecting again does nothing, while after a failure it retries.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadData(false, true)
            }
        }
    }

    /**
     * This must run before initViews, which ends in onSelect and thus in loadData, where id is
     * read.
     */
    fun setId(id: String): CommodityEvaluateFm {
        this.id = id
        return this
    }

    override fun initViews() {
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), view!!.findViewById<PullRecyclerView>(R.id.pullView))
        val layoutParams = view!!.findViewById<View>(R.id.titleLayout).layoutParams
        // The title area takes the host's title height; this cast requires the host to be
        // CommodityDetailsUI.
        layoutParams.height = (context as CommodityDetailsUI).getTitleHeight()
        view!!.findViewById<View>(R.id.titleLayout).layoutParams = layoutParams
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        val dp2px = DisplayUtil.dp2px(10f)
        // The same 10dp pixel value is used for the top and bottom border and for the gap between
        // items.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(context).setBorder(0, dp2px, 0, dp2px).setDivider(dp2px))
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(true, isRefresh, page)
            }
        })
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        adapter = CommodityEvaluateAdapter(context)
        // The empty view is inflated against the pull view for its layout params but not attached;
        // setAdapter takes it as the empty view.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_empty, view!!.findViewById<PullRecyclerView>(R.id.pullView), false)
        tvMessage = inflate.findViewById(R.id.tvMessage)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, inflate)
        // This triggers the first load once the adapter and tvMessage exist; the index argument is
        // not used by onSelect.
        onSelect(2)
    }

    private lateinit var adapter: CommodityEvaluateAdapter
    private lateinit var tvMessage: TextView
    /**
     * isPull separates gestures from the initial load: the initial load switches the loading view
     * to content, while a pull reports failures to the pull view. page defaults to 1.
     */
    private fun loadData(isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        // Set before the request so a concurrent onSelect will not start a second one; the
        // callback clears it again.
        loadingHelper.isLoading = true
        val json = HttpConfig.createJsonParams()
        json.addProperty("goodsId", id)
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        context.jsonHttp("http://shop-api.example/api/Goods/GoodsCommentPageList", json, { success, response ->
            loadingHelper.isLoading = false
            if (!isPull)
                loadingHelper.showContentView()
            val bean = JsonUtil.getBean(response, EvaluateBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadingHelper.isSuccess = true
                // hasNext(page) tells the pull view whether another page of 10 can be loaded.
                view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                // A refresh replaces the items, and any later page is appended; for example, page
                // 2 adds to the items from page 1.
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
                // The empty message is checked after merging, so it appears only when the whole
                // list is empty.
                if (adapter.itemCount == 0) {
                    tvMessage.setText(R.string.mall_ui_commodity_evaluate_empty)
                }
            } else {
                // isSuccess stays false here, so the next onSelect will retry the initial load.
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                } else {
                    tvMessage.text = context.getError(response, bean)
                }
            }

        })

    }
}
