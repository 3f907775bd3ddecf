/*
 * Loads town entries into a two-column pull-to-refresh grid, one page at a time. initViews builds
 * the grid, adapter and empty view, then starts a refresh. Each pull calls loadTravelTown, which
 * requests the page and replaces or appends the items. Each request carries this fragment as its
 * tag, so a reset can cancel it and clear the adapter first. isSuccess and the refreshing check in
 * onSelect stop repeat loads when the tab is chosen again.
 */
package com.elsaren.travel.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import com.base.library.config.divider.GridDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.elsaren.travel.R
import com.elsaren.travel.adapter.TownAdapter
import com.elsaren.travel.bean.TravelTownListBean
import kotlinx.android.synthetic.main.layout_travel_pullview.*

class TravelTownFm : TravelFullTitleFm() {

    private var isSuccess = false
    private lateinit var adapter: TownAdapter
    override fun getLayout(): Int = R.layout.layout_travel_pullview

    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        // Skipping while a refresh runs keeps a second refresh from starting on top of it.
        if (pullView.isRefreshing || isSuccess) return
        pullView.pullRefreshing(true)
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "特色小镇")
        val border = DisplayUtil.dp2px(11f)
        val padding = DisplayUtil.dp2px(8f)
        // Each row holds two cells.
        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(context, 2)
        // An 11dp border runs around the grid, with 8dp gaps between cells both ways.
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(context).setBorder(border).setDivider(padding, padding))
        adapter = TownAdapter(context)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        // The listener always passes false for isReset, so pulls never cancel requests or clear
        // the list.
        pullView.setPullListener { isFresh, page -> loadTravelTown(false, isFresh, page) }
        pullView.pullRefreshing(true)
    }

    private fun loadTravelTown(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {
            // Cancelling before clearing keeps a late reply from an earlier request from refilling
            // the list after the reset.
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val jsonParams = JsonObject()
        jsonParams.addProperty("page", page)
        jsonParams.addProperty("pageSize", 10)
        // Tagged with this fragment so a reset can cancel pending requests
        context.jsonHttp("http://tourism-api.example/api/Tourism/GetTownPageList", jsonParams, { isSuc, json ->
            val bean = JsonUtil.getBean(json, TravelTownListBean::class.java)
            // Any failed check, such as a failed call, an unparsable reply, a failed httpCheck or
            // null data, goes to the error branch.
            if (isSuc && bean != null && bean.httpCheck() && bean.data != null) {
                isSuccess = true
                // A refresh replaces the list, while a load-more appends the new page.
                if (isRefresh) adapter.resetNotify(bean.data.items)
                else adapter.addNotify(bean.data.items)
                // hasNext(page) decides whether the pull view offers another page.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                context.showError(json, bean)
                pullView.loadError(isRefresh)
            }
        }, tag = this)
    }

}
