/*
 * Shows the account balance and a paged list of records split into two tabs. onCreate hides the
 * content behind a loading layout and wires the buttons and the pull list, then calls loadBalance.
 * Only when the balance succeeds is the content shown and the incomings tab selected through
 * tabClick, which starts the first record load. Pull-to-refresh and load-more go through
 * loadRecord without a reset, while a tab switch resets it. Returning from the withdraw screen
 * with RESULT_OK reloads the balance.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.fensator.app.bean.BalanceBean
import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.RecordAdapter
import com.elsaren.app.bean.RecordBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_wallet.*

class WalletUI : JiaJiaLeFullActionBarUI() {

    // Request code used when opening WithdrawUI; onActivityResult matches it so only a successful
    // return from that screen reloads the balance.
    private val withdrawRequest = 0x65

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasFullBar(2131297905, R.layout.ui_app_wallet)
        setDayStatus()
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "账户余额")
        // Content stays hidden until loadBalance succeeds; on failure only the error is shown and
        // the loading layout stays visible.
        contentView.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        btnTopUp.setOnClickListener { openUI(TopUpUI::class.java) }
        btnWithdraw.setOnClickListener { openUI(withdrawRequest, WithdrawUI::class.java) }
        btnInComings.setOnClickListener { tabClick(it) }
        btnOutGoings.setOnClickListener { tabClick(it) }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this)
                .setColor(R.color.divider)
                .setSize(0.5f)
        )
        pullView.setPullEnable(true, true)
        // The list reports whether this is a refresh and which page to fetch; both go straight to
        // loadRecord with reset false, so the selected tab's filter is kept.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadRecord(false, isRefresh, page)
            }
        })
        val emptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyLayout.findViewById<TextView>(R.id.tvMessage).text = "暂无相关明细"
        adapter = RecordAdapter(this)
        // adapter must be assigned before loadBalance, because its success path reaches
        // loadRecord, which uses this lateinit adapter.
        pullView.setAdapter(adapter, emptyLayout)
        loadBalance()
    }

    private fun tabClick(tab: View) {
        // Tapping the tab that is already selected does nothing, so repeated taps do not reload
        // the list.
        if (tab.isSelected) {
            return
        }
        btnInComings.isSelected = false
        btnOutGoings.isSelected = false
        tab.isSelected = true
        pullView.pullRefreshing(false)
        loadRecord(true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (withdrawRequest == requestCode && resultCode == Activity.RESULT_OK) {
            loadBalance()
        }
    }

    private fun loadBalance() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.balance(params), params, { isSuccess, result ->
            val balanceBean = JsonUtil.getBean(result, BalanceBean::class.java)
            // A failed call, an unparsable body, a failed httpCheck or missing data all count as
            // failure.
            if (!isSuccess || balanceBean == null || !balanceBean.httpCheck() || balanceBean.data == null) {
                showError(result, balanceBean)
                return@dialogJsonHttp
            }
            tvBalance.text = balanceBean.data!!.balance
            loadingLayout.visibility = View.GONE
            contentView.visibility = View.VISIBLE
            // No tab is selected yet at this point, so this selects incomings and triggers the
            // first record load.
            tabClick(btnInComings)
        })
    }

    private lateinit var adapter: RecordAdapter

    // With reset true, in-flight requests tagged with this activity are cancelled and the adapter
    // is emptied, so a late response for the previous tab cannot land in the new list; page
    // defaults to 1 for tab switches.
    private fun loadRecord(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val params = HttpConfig.createJsonParams()
        // The type is "1" for incomings and "2" otherwise, read from the selection state, so
        // tabClick sets the selection before calling this.
        params.addProperty("type", if (btnInComings.isSelected) "1" else "2")
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.record(params), params, { isSuccess, result ->
            val recordBean = JsonUtil.getBean(result, RecordBean::class.java)
            if (!isSuccess || recordBean == null || !recordBean.httpCheck() || recordBean.data == null) {
                pullView.loadError(isRefresh)
                showError(result, recordBean)
                return@jsonHttp
            }
            // hasNext(page) tells the list whether more pages exist; a refresh replaces the items,
            // while a later page appends them.
            pullView.loadFinish(isRefresh, recordBean.data!!.hasNext(page))
            if (isRefresh) {
                adapter.resetNotify(recordBean.data!!.items)
            } else {
                adapter.addNotify(recordBean.data!!.items)
            }
        })
    }
}
