/*
 * Shows the user's collected stores in a pull-to-refresh list, fetched ten per page. onCreate sets
 * up the list and its empty view, then starts a refresh. Every pull down or load more goes through
 * loadData. loadData posts the page number, then either replaces or appends the adapter's items
 * and tells the pull view whether more pages follow. The empty view's TextView is shared by both
 * outcomes, so it shows either the empty message or the last error text.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.getError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.adapter.CollectStoreAdapter
import com.elsaren.mall.bean.CollectDataBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_collect_store_list.*

class CollectStoreListUI : MallFullActionbarUI() {
    private lateinit var adapter: CollectStoreAdapter
    // Kept so loadData can switch the empty view between the empty message and an error text.
    private lateinit var tvMessage: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_collect_store_list)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "028")
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_collect_store_title)
        titleHelper.setActionBarLine(true)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        tvMessage = emptyView.findViewById(R.id.tvMessage)
        tvMessage.text = getString(R.string.mall_ui_collect_store_empty)
        adapter = CollectStoreAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isPullDown: Boolean, pageStart: Int) {
                loadData(isPullDown, pageStart)
            }
        })
        // Triggers the first load through the pull listener as a pull down, so page one replaces
        // the list rather than appending to it.
        pullView.pullRefreshing(true)
    }

    private fun loadData(isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myCollectStore(params), params) { success, result ->
            val bean = JsonUtil.getBean(result, CollectDataBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces all rows while load more appends, so stale rows never survive
                // a pull down.
                if (isRefresh)
                    adapter.resetNotify(bean.data.items)
                else
                    adapter.addNotify(bean.data.items)
                // Restores the empty message in case an earlier failure left error text in the
                // empty view.
                if (adapter.itemCount == 0) {
                    tvMessage.text = getString(R.string.mall_ui_collect_store_empty)
                }
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                // Reached on a failed request, a null bean, a failed httpCheck or missing data;
                // the error text goes to both the empty view and a toast.
                pullView.loadError(isRefresh)
                tvMessage.text = getError(result, bean)
                this@CollectStoreListUI.showToast(tvMessage.text)
            }
        }
    }
}
