/*
 * Lists the user's orders of type 1 page by page. It reloads on a pull or on tab selection until
 * the first load succeeds. initViews configures spacing, the empty-state view and the adapter, and
 * sends every pull-view request to loadOrder. loadOrder asks for pages of 10 items, parses an
 * OrderListBean, and either resets or extends the adapter before telling pullView whether another
 * page exists. Each row binds a name, order date and the server's stateName, and a tap opens
 * ReservationDetailsUI with that order's orderId.
 */
package com.elsaren.insurance.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.OrderListBean
import com.elsaren.insurance.config.HttpConfig
import com.elsaren.insurance.ui.ReservationDetailsUI
import kotlinx.android.synthetic.main.item_insurance_mine_insurance.view.*
import kotlinx.android.synthetic.main.layout_insurance_pullview.*

class MineInsuranceFm : BaseFm() {
    override val layout = R.layout.layout_insurance_pullview
    // Becomes true after any successful load and stays true, so onSelect stops refreshing from
    // then on.
    private var isSuccess = false

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Before any successful load, every tab selection starts a new refresh.
        if (isSuccess) return
        pullView.pullRefreshing(true)
    }

    override fun initViews() {
        // Converted to pixels; lrDp is used for the side borders, and tbDp for the top and bottom
        // borders and the row divider.
        val lrDp = DisplayUtil.dp2px(11f)
        val tbDp = DisplayUtil.dp2px(13f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context!!)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context!!)
                .setBorder(lrDp, tbDp, lrDp, tbDp)
                .setDivider(tbDp)
        )
        val inflate = LayoutInflater.from(context!!).inflate(R.layout.layout_empty, pullView, false)
        // The empty-state view is passed to setAdapter below instead of being attached to pullView
        // directly.
        inflate.findViewById<TextView>(R.id.tvMessage).text = "暂无预约"
        adapter = MineInsuranceAdapter(context!!)
        pullView.setAdapter(adapter, inflate)
        pullView.setPullEnable(true, true)
        // Both pull-to-refresh and load-more arrive here, carrying the isRefresh flag and page
        // number for loadOrder.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadOrder(isRefresh, page)
            }
        })
        // Without login data no request is sent yet; loading waits until onSelect runs or the user
        // pulls.
        if (JiaJiaLeApplication.loginData != null) {
            pullView.pullRefreshing(true)
        }
    }

    private fun loadOrder(isRefresh: Boolean, page: Int) {
        val createJsonParams = HttpConfig.createJsonParams()
        // Type 1 picks this order list out of the shared myOrder request; page and pageSize
        // control paging.
        createJsonParams.addProperty("type", 1)
        createJsonParams.addProperty("page", page)
        createJsonParams.addProperty("pageSize", 10)
        context!!.jsonHttp(
            HttpConfig.myOrder(createJsonParams),
            createJsonParams,
            { success: Boolean, data: String ->
                val orderListBean = JsonUtil.getBean(data, OrderListBean::class.java)
                // All three must hold: the callback succeeded, the parsed bean's httpCheck passes,
                // and its data is non-null. Otherwise the error branch runs, including when
                // parsing returns null.
                if (success && orderListBean?.httpCheck() == true && orderListBean.data != null) {
                    isSuccess = true
                    // The result of hasNext for the requested page tells the pull view whether
                    // load-more stays available.
                    pullView.loadFinish(isRefresh, orderListBean.data!!.hasNext(page))
                    // A refresh swaps the whole list for this page's items, and any other load
                    // appends them to the rows already shown.
                    if (isRefresh) {
                        adapter.resetNotify(orderListBean.data!!.items)
                    } else {
                        adapter.addNotify(orderListBean.data!!.items)
                    }
                } else {
                    // Ends the running refresh or load-more as failed, then shows an error from
                    // the raw response and the parsed bean.
                    pullView.loadError(isRefresh)
                    context!!.showError(data, orderListBean)
                }
            })
    }

    // Assigned in initViews and used in loadOrder's callback, so a load must not complete before
    // initViews has assigned it.
    private lateinit var adapter: MineInsuranceAdapter

    inner class MineInsuranceAdapter(context: Context) :
        BaseRecyclerAdapter<OrderListBean.Order>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_insurance_mine_insurance,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OrderListBean.Order) {
            holder.itemView.tvName.text = bean.name
            holder.itemView.tvDate.text = "下单时间:" + bean.createDate
            // Shows the state text from the server as it is, without mapping codes to labels.
            holder.itemView.tvState.text = bean.stateName
            // Set again on each bind, so a reused row opens the orderId of the item it now
            // displays.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ReservationDetailsUI.start(mContext, bean.orderId)
                }

            })
        }
    }
}
