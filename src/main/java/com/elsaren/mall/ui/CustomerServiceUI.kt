/*
 * Shows a paged list of help articles from the server and lets the user dial the customer-service
 * hotline. The pull view drives loading: its listener hands each refresh or load-more request,
 * with a page number, to getHelpList. getHelpList posts that page with a page size of 10, then
 * replaces or appends the adapter items and reports to the view whether more pages follow. The
 * call button fetches the hotline number, asks for confirmation in a dialog and opens the dialer
 * with it. Tapping a help item opens its url in a web page.
 */
package com.elsaren.mall.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.HelpBean
import com.elsaren.mall.bean.ServicePhoneBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_customer_service.*

/**
 * 在线帮助
 */
class CustomerServiceUI : MallFullActionbarUI() {

    // Assigned in onCreate before the first load is started, because getHelpList writes into it on
    // every response.
    private lateinit var adapter: CustomerServiceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_customer_service)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "客服帮助")
        titleHelper.setActionBarLine(true)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        // Adds 8dp of spacing between help items.
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(8f)))
        adapter = CustomerServiceAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                getHelpList(isRefresh, page)
            }
        })
        // Starts the first refresh; the listener above routes it to getHelpList.
        pullView.pullRefreshing(true)
        mall_customer_btnCall.setOnClickListener {
            getPhone()
        }
    }

    private fun getPhone() {
        val jsonObject = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.GetMallPhone(jsonObject), jsonObject, { success, result ->
            val bean = JsonUtil.getBean(result, ServicePhoneBean::class.java)
            // All four checks must pass before bean.data is read, and the click handler below
            // reads bean.data again later.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // A null contactPhone becomes an empty string, so the dialog and the dialer still
                // open, just with no number.
                MessageDialog(this).setMessage("拨打客服热线: ${bean.data.contactPhone ?: ""}")
                    .setConfirmClick(View.OnClickListener {
                        // Open the dialer with the service number filled in
                        val intent = Intent("android.intent.action.DIAL")
                        // DIAL only fills in the number, and the user still presses call, so no
                        // call permission is involved.
                        intent.data = Uri.parse("tel:" + (bean.data.contactPhone ?: ""))
                        startActivity(intent)
                    }).show()
            } else {
                // The error is built from the raw result and a bean that may be null.
                showError(result, bean)
            }
        })
    }

    private fun getHelpList(isRefresh: Boolean, page: Int) {
        // Only page and pageSize are sent in this request.
        val jsonObject = JsonObject()
        jsonObject.addProperty("page", page)
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getHelpList(jsonObject), jsonObject, { success, result ->
            val bean = JsonUtil.getBean(result, HelpBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // Whether another page exists is decided from the returned data for this page
                // number.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    // A refresh replaces the whole list.
                    adapter.resetNotify(bean.data.items)
                } else {
                    // Load-more appends, so page 2 adds its up to ten items after the first page's
                    // items.
                    adapter.addNotify(bean.data.items)
                }
            } else {
                showError(result, bean)
                // The view leaves its loading state while the adapter keeps the items it already
                // had.
                pullView.loadError(isRefresh)
            }
        })
    }

    // Inner class so it can pass the activity as its context.
    inner class CustomerServiceAdapter : BaseRecyclerAdapter<HelpBean.HelpData>(this@CustomerServiceUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.mall_customerservice_item, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HelpBean.HelpData) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.contents
            // The listener is set again on every bind, so a recycled row opens the url of the bean
            // now bound to it.
            holder.itemView.setOnClickListener {
                WebUI.start(mContext, "详情", bean.url)
            }
        }
    }
}
