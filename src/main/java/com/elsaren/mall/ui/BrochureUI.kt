/*
 * Shows a two-column grid of brochures that pages in ten at a time, listing one store's brochures
 * when an "ID" extra is given and the user's own otherwise. onCreate connects the pull view's load
 * callback to loadBrochure, which chooses the endpoint from storeId and then replaces or appends
 * the adapter's items. Tapping a brochure opens its link in MallWebUI and, in store mode, first
 * sends a read request.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.base.library.config.divider.GridDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.BrochureAdapter
import com.elsaren.mall.bean.BrochureBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_brochure.*

class BrochureUI : MallFullActionbarUI() {
    private lateinit var adapter: BrochureAdapter
    private var storeId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_brochure)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.fm_mine_brochure)
        titleHelper.setActionBarLine(true)
        // A null storeId selects the user's own list; a non-null one switches loading to the store
        // endpoint and makes taps mark brochures as read.
        storeId = intent.getStringExtra("ID")

        val p1 = DisplayUtil.dp2px(5f)
        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(this, 2)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(this).setDivider(p1, p1))
        adapter = BrochureAdapter(this) {
            // The read request is not awaited, so the web page opens whatever its outcome.
            if (storeId != null) read(it.brochureId)
            MallWebUI.start(this, getString(R.string.fm_mine_brochure), it.link)
        }
        pullView.adapter = adapter
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadBrochure(isRefresh, page)
            }
        })
        pullView.setPullEnable(true, true)
        pullView.pullRefreshing(true)
    }


    /**loadBrochure*/
    private fun loadBrochure(isRefresh: Boolean, page: Int) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        // Only the store request carries storeId; myBrochure gets just page and pageSize.
        val url = if (storeId != null) {
            json.addProperty("storeId", storeId)
            HttpConfig.storeBrochure(json)
        } else HttpConfig.myBrochure(json)

        jsonHttp(url, json) { isOK, response ->
            val bean = JsonUtil.getBean(response, BrochureBean::class.java)
            if (isOK && bean != null && bean.httpCheck() && bean.data != null) {
                if (isRefresh) { // 初始化或下拉刷新
                    adapter.resetNotify(bean.data.items)
                } else { // 追加
                    adapter.addNotify(bean.data.items)
                }
                // The hasNext(page) result tells the pull view whether another page can be
                // requested.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                // Reached on a failed request, an unparsable body, a failed httpCheck or null
                // data, ending the refresh or load-more state in every such case.
                pullView.loadError(isRefresh)
                showError(response, bean)
            }
        }
    }


    /**mark a brochure as read*/
    private fun read(brochureId: String?) {
        val json = HttpConfig.createJsonParams()
        // A null id is sent as an empty string, so the property is always present.
        json.addProperty("brochureId", brochureId ?: "")
        jsonHttp(HttpConfig.readBrochure(json), json) { _, _ -> }
    }


}
