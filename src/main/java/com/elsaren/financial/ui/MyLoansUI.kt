/*
 * Lists the user's loans page by page. onCreate sets up the recycler inside pullView with a thin
 * divider and an empty-state view, then registers a listener whose onLoadData is the only caller
 * of loadMyLoans. Each load asks for a page of 10 items. On refresh the items replace the
 * adapter's contents, and on load-more they are appended. pullView is then told whether another
 * page exists.
 */
package com.elsaren.financial.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.showError
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.MyLoansAdapter
import com.elsaren.financial.bean.LoansListBean
import com.elsaren.financial.config.HttpConfig
import kotlinx.android.synthetic.main.ui_financial_my_loans.*

/**
 * 功能描述：我的贷款
 *
 */
class MyLoansUI : FinancialFullActionBarUI() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_my_loans)

        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, "我的贷款")
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setColor(R.color.divider)
                .setDivider(DisplayUtil.dp2px(0.5f))
        )
        // Inflating with pullView as parent but without attaching gives the view its layout params
        // without adding it to pullView.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无贷款记录"
        adapter = MyLoansAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadMyLoans(isRefresh, page)
            }
        })
        // Pull-down refresh and load-more are both enabled before the first refresh starts.
        pullView.setPullEnable(true, true)
        pullView.pullRefreshing(true)
    }

    // Assigned in onCreate before the pull listener is set, so it is always initialised when
    // loadMyLoans runs.
    private lateinit var adapter: MyLoansAdapter
    private fun loadMyLoans(isRefresh: Boolean, page: Int) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("page", page)
        // Fixed page size. hasNext(page) in the callback uses the response to decide whether later
        // pages may be loaded.
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myLoans(jsonObject), jsonObject, { isOk, json ->
            val bean = JsonUtil.getBean(json, LoansListBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                // Called only after the adapter already holds the new items.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                // A failed load-more only ends the loading state. The error message is shown for
                // refreshes alone.
                pullView.loadError(isRefresh)
                if (isRefresh) {
                    showError(json, bean)
                }
            }
        })
    }

}
