/*
 * Shows a paged transaction list filtered by three tab buttons, each of which maps to a numeric
 * type sent to the server. Tab taps and pull gestures both lead into loadData, which builds the
 * request from the current type and page and then replaces or appends the adapter's items. The
 * type field is shared state, so tabClick sets it before loading. The selected state of the
 * buttons stops a repeated tap on the active tab from starting another load.
 */
package com.elsaren.financial.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.MyTransactionAdapter
import com.elsaren.financial.bean.TransactionBean
import com.elsaren.financial.config.HttpConfig
import kotlinx.android.synthetic.main.ui_financial_my_transaction.*

class FinancialMyTransactionUI : FinancialFullActionBarUI() {

    private lateinit var adapter: MyTransactionAdapter

    // Holds 1, 2 or 3 and is set from the tapped tab (btnTransferIn, btnTransferOut, btnEarnings,
    // in that order).
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_financial_my_transaction)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "交易明细")

        btnTransferIn.setOnClickListener { tabClick(it, 1) }
        btnTransferOut.setOnClickListener { tabClick(it, 2) }
        btnEarnings.setOnClickListener { tabClick(it, 3) }

        pullView.swipeRecyclerView
            .layoutManager = LinearLayoutManager(this)

        pullView.swipeRecyclerView
            .addItemDecoration(
                LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f))
            )

        // The layout is inflated with pullView as its parent for layout params but is not
        // attached, and the pull view shows it when the list is empty.
        val emptyView = LayoutInflater.from(this)
            .inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无明细"

        adapter = MyTransactionAdapter(this)
        pullView.setAdapter(adapter, emptyView)

        pullView.setPullEnable(true, true)
        // Pull gestures call loadData with resetEnable false, so the list keeps its items and no
        // requests are cancelled. The page number comes from the pull view.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(false, isRefresh, page)
            }
        })

        // Runs tabClick for the first tab to start the first load. This must come after the
        // adapter is assigned, because loadData uses it.
        btnTransferIn.callOnClick()
    }


    private fun tabClick(v: View, type: Int) {
        // Tapping the tab that is already selected does nothing, so it causes no duplicate reload.
        if (v.isSelected) {
            return
        }

        btnTransferIn.isSelected = false
        btnTransferOut.isSelected = false
        btnEarnings.isSelected = false
        v.isSelected = true

        this.type = type
        // Loads page 1 as a refresh. With resetEnable true, the old tab's items are cleared and
        // requests tagged with this activity are cancelled before the new type is fetched.
        loadData(true, true)
        pullView.pullRefreshing(false)
    }

    private fun loadData(resetEnable: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (resetEnable) {
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("type", type)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)

        jsonHttp(HttpConfig.transactionList(params), params,
            { isSuccess, content ->
                val bean = JsonUtil.getBean(content, TransactionBean::class.java)
                // A transport failure, an unparsable body, a failed httpCheck or a missing data
                // field all count as an error. The message is shown only on refresh, so a failed
                // load-more only updates the pull view.
                if (!isSuccess || null == bean || !bean.httpCheck() || null == bean.data) {
                    if (isRefresh) {
                        showError(content, bean)
                    }
                    pullView.loadError(isRefresh)
                    return@jsonHttp
                }

                // hasNext(page) tells the pull view whether more pages can be loaded. A refresh
                // replaces the items, and a load-more appends them.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) adapter.resetNotify(bean.data.items)
                else adapter.addNotify(bean.data.items)
            })
    }


}
