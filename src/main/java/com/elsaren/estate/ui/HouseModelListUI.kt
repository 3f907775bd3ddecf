/*
 * Shows a paged, pull-to-refresh list of house models for a house id and a building id handed over
 * by the starting screen. start packs both ids into the intent, and onCreate reads them back
 * before building the list and its empty-state view. Every pull, refresh or load-more, goes
 * through loadHouseModel, which posts the ids with the page number and a page size of 10. A good
 * reply then replaces or extends the adapter's items; any failure shows an error and ends the pull
 * view's loading state.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseModelAdapter
import com.elsaren.estate.bean.HouseModelBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.layout_estate_pullview.*

class HouseModelListUI : EstateFullActionBarOrangeUI() {
    private var houseId: String? = null
    private var louDongId: String? = null
    private lateinit var adapter: HouseModelAdapter

    companion object {
        fun start(context: Context, houseId: String?, louDongId: String?) {
            val intent = Intent(context, HouseModelListUI::class.java)
            intent.putExtra("ID", houseId)
            // The building id travels under the "Keyword" key, so onCreate must read that same key
            // back.
            intent.putExtra("Keyword", louDongId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("ID")
        louDongId = intent.getStringExtra("Keyword")
        setContentView(R.layout.layout_estate_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "楼栋户型")
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true))
        val view = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        val tvMessage: TextView = view.findViewById(R.id.tvMessage)
        tvMessage.text = "暂无房源"
        adapter = HouseModelAdapter(this)
        pullView.setAdapter(adapter, view)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadHouseModel(isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)
    }

    // page is the number the pull view asks for, so a refresh and each load-more ask for different
    // pages of 10 items.
    private fun loadHouseModel(isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", houseId)
        params.addProperty("louDongId", louDongId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.newHouseModel(params), params) { isSuccess: Boolean, jsonBody: String ->
            val bean = JsonUtil.getBean(jsonBody, HouseModelBean::class.java)
            // All four checks must pass before bean.data is touched; a failed request, an
            // unparsable body or a rejected httpCheck all take the error branch.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext is given the page just requested and reports whether another page
                // follows, so the pull view knows whether load-more can continue.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                // A refresh replaces the whole list with the new page, while a load-more appends,
                // for example page 2 after the 10 items of page 1.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                showError(jsonBody, bean)
                // isRefresh tells the pull view which action failed, so it stops the matching
                // refresh or load-more indicator.
                pullView.loadError(isRefresh)
            }
        }
    }
}
