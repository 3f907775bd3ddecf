/*
 * Loads the user's order list into a vertical pull-to-refresh list, one page at a time. initViews
 * sets up the list, adapter, empty view and pull listener, then starts a refresh. Each pull calls
 * pullLoader, which requests the page and either replaces or appends the items. isSuccess records
 * that a load has worked, so choosing the tab starts a refresh only while no load has yet
 * succeeded.
 */
package com.elsaren.travel.fragment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.elsaren.travel.R
import com.elsaren.travel.adapter.MineAdapter
import com.elsaren.travel.bean.MyOrderListBean
import com.elsaren.travel.config.TravelConfig
import kotlinx.android.synthetic.main.layout_travel_pullview.*

class TravelMineFm : TravelFullTitleFm() {

    // Set by the first good reply and never cleared here, so later tab selections skip reloading.
    private var isSuccess = false
    private lateinit var adapter: MineAdapter
    override fun getLayout(): Int = R.layout.layout_travel_pullview

    // Night status is re-applied on every selection, even when no reload follows.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (isSuccess) return
        pullView.pullRefreshing(true)
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "我的拼单")
        pullView.setBackgroundColor(Color.WHITE)
        val padding = DisplayUtil.dp2px(14f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        // The 14dp value is passed as the second and fourth border values and as the gap between
        // items.
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setBorder(0, padding, 0, padding).setDivider(padding))
        adapter = MineAdapter(context)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_travel_empty, pullView, false)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        // The pull view passes whether this pull is a refresh and which page to fetch.
        pullView.setPullListener { isRefresh, nextPage -> pullLoader(isRefresh, nextPage) }
        pullView.pullRefreshing(true)
    }

    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val jsonParams = JsonObject()
        jsonParams.addProperty("page", page)
        jsonParams.addProperty("pageSize", 10)
        context.jsonHttp(TravelConfig.GetOrderPageList(jsonParams), jsonParams, { isSuc, json ->
            val bean = JsonUtil.getBean(json, MyOrderListBean::class.java)
            // All four checks must pass; a failed call, an unparsable reply, a failed httpCheck or
            // missing data all take the error branch.
            if (isSuc && bean != null && bean.httpCheck() && bean.data != null) {
                isSuccess = true
                // A refresh replaces the list and a load-more appends to it, so page 1 never
                // stacks onto old rows.
                if (isRefresh) adapter.resetNotify(bean.data.items)
                else adapter.addNotify(bean.data.items)
                // hasNext(page) tells the pull view whether another page can be loaded.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                context.showError(json, bean)
                pullView.loadError(isRefresh)
            }
        })
    }
}
