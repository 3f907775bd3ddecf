/*
 * Lists the user's investments under three tabs, each mapped to a state code that is sent with the
 * request: btnApply 20, btnEarnings 30, btnFinish 40. tabClick selects one tab, stores its code in
 * state, clears the list, cancels pending requests and loads page 1. After that, the pull listener
 * loads later pages or refreshes using the stored state. onCreate must create the adapter and
 * listener before btnApply.callOnClick() starts the first load.
 */
package com.elsaren.financial.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.showError
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.MyProductAdapter
import com.elsaren.financial.bean.InvestBean
import com.elsaren.financial.config.HttpConfig
import kotlinx.android.synthetic.main.ui_financial_my_product.*

/**
 * 功能描述：我的投资
 *
 */
class MyProductUI : FinancialFullActionBarUI() {

    // State code of the selected tab. It starts at 20, the code of btnApply, which onCreate clicks
    // first.
    private var state: Int = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_my_product)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, "我的投资")
        }
        btnApply.setOnClickListener { tabClick(it, 20) }
        btnEarnings.setOnClickListener { tabClick(it, 30) }
        btnFinish.setOnClickListener { tabClick(it, 40) }
        val divider = DisplayUtil.dp2px(11f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setBorder(divider)
                .setDivider(divider)
        )
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无记录"
        adapter = MyProductAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadInvestList(false, isRefresh, page)
            }
        })
        // Runs tabClick for btnApply only after the adapter and listener exist, because tabClick
        // uses both through loadInvestList.
        btnApply.callOnClick()
    }

    private lateinit var adapter: MyProductAdapter
    private fun tabClick(tab: View, state: Int) {
        // Tapping the tab that is already selected returns here, so its list is not reloaded.
        if (tab.isSelected) {
            return
        }
        btnApply.isSelected = false
        btnEarnings.isSelected = false
        btnFinish.isSelected = false
        tab.isSelected = true

        // Must be stored before loadInvestList, which reads state into the request.
        this.state = state
        loadInvestList(true, true)
        pullView.pullRefreshing(false)
    }

    // tabClick relies on the default page of 1. The pull listener passes its own page and
    // resetEnable false.
    private fun loadInvestList(resetEnable: Boolean, isRefresh: Boolean, page: Int = 1) {
        // Only tab switches pass true. The list empties at once, and HTTP requests tagged with
        // this activity are cancelled, including one still pending for the previous tab.
        if (resetEnable) {
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }
        val jsonObject = HttpConfig.createJsonParams()
        // Example: with btnEarnings selected and page 2, the request carries state 30, page 2 and
        // pageSize 10.
        jsonObject.addProperty("state", state)
        jsonObject.addProperty("page", page)
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myProduct(jsonObject), jsonObject, { isOk, json ->
            val bean = JsonUtil.getBean(json, InvestBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                // Failed load-more calls show no message. They only reach loadError.
                if (isRefresh) {
                    showError(json, bean)
                }
                pullView.loadError(isRefresh)
            }
        })
    }
}
