/*
 * Shows the user's collected companies in the same paged pull-to-refresh list used for artisans,
 * but with the CompanyAdapter and the company collection request. initViews builds the list and
 * starts the first refresh. pullLoader sends pageNo and a pageSize of 10. On success it resets or
 * appends the adapter's items; on failure it reports the error and tells pullView which load
 * failed. The isSuccess field links the request callback to onSelect.
 */
package com.elsaren.decoration.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.CompanyAdapter
import com.elsaren.decoration.bean.CompanyListBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.layout_decoration_pullview.*

/**
 * @description：我的收藏 - 公司
 */
class CollectCompanyFm : BaseFm() {

    override fun getLayout() = R.layout.layout_decoration_pullview

    // Becomes true after the first successful page and stays true; onSelect reads it to decide
    // whether selecting the tab should retry loading.
    private var isSuccess = false

    // Triggers a refresh on tab selection only when none is running and no earlier load has
    // succeeded.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!pullView.isRefreshing && !isSuccess) {
            pullView.pullRefreshing(true)
        }
    }

    override fun initViews() {
        val space = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setBorder(space).setDivider(space))
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无收藏"
        adapter = CompanyAdapter(context, true)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }

        })
        // Starts the first load at once, so the list fills even if onSelect is never called.
        pullView.pullRefreshing(true)
    }

    private lateinit var adapter: CompanyAdapter
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val requestBean = JsonObject()
        requestBean.addProperty("pageNo", page)
        requestBean.addProperty("pageSize", 10)
        // Inside this anonymous function, bare isSuccess is the callback's result, while
        // this.isSuccess below is the fragment's field.
        context.jsonHttp(HttpConfig.myCollectCompany(requestBean), requestBean, fun(isSuccess, responseJson) {
            val responseBean = JsonUtil.getBean(responseJson, CompanyListBean::class.java)
            if (!isSuccess || responseBean == null || !responseBean.httpCheck() || responseBean.data == null) {//请求失败
                showError(context, responseJson, responseBean)
                pullView.loadError(isRefresh)
            } else {//请求成功
                this.isSuccess = true
                // Page 1 from a refresh replaces every row; page 2 and later append below. The
                // error branch never touches the adapter, so a failed refresh keeps the old rows.
                if (isRefresh) {
                    adapter.resetNotify(responseBean.data.items)
                } else {
                    adapter.addNotify(responseBean.data.items)
                }
                pullView.loadFinish(isRefresh, responseBean.data.hasNext(page))
            }
        })
    }
}
