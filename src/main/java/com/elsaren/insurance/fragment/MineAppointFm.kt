/*
 * Shows a paged list of orders requested with type 2, loaded when the user pulls or when the tab
 * is selected, until one load succeeds. initViews sets up the pull view, the adapter and an
 * empty-state view. It also registers a listener whose onLoadData passes the pull view's isRefresh
 * flag and page number to loadOrder. loadOrder requests 10 items per page, then replaces or
 * appends the adapter rows and tells pullView whether more pages follow. Each row shows a name,
 * order date and state label, and tapping it opens MyInsuranceCarUI with that row's orderId.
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
import com.elsaren.insurance.ui.MyInsuranceCarUI
import kotlinx.android.synthetic.main.item_insurance_mine_appoint.view.*
import kotlinx.android.synthetic.main.layout_insurance_pullview.*

class MineAppointFm : BaseFm() {

    override val layout = R.layout.layout_insurance_pullview

    // Set to true after the first successful load and never reset here, so later tab selections
    // stop starting new refreshes.
    private var isSuccess = false

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Once a load has succeeded, selecting the tab again keeps the current list instead of
        // refreshing it.
        if (isSuccess) return
        pullView.pullRefreshing(true)
    }


    override fun initViews() {
        // The 11dp value, converted to px, becomes the left and right borders; the 13dp value
        // becomes the top and bottom borders and the gap between rows.
        val lrDp = DisplayUtil.dp2px(11f)
        val tbDp = DisplayUtil.dp2px(13f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context!!)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context!!)
                .setBorder(lrDp, tbDp, lrDp, tbDp)
                .setDivider(tbDp)
        )
        // Inflated without attaching to pullView, because it is handed to setAdapter together with
        // the adapter as the empty-state view.
        val inflate = LayoutInflater.from(context!!).inflate(R.layout.layout_empty, pullView, false)
        inflate.findViewById<TextView>(R.id.tvMessage).text = "暂无预约"
        adapter = MineAppointAdapter(context!!)
        pullView.setAdapter(adapter, inflate)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadOrder(isRefresh, page)
            }
        })
        // The first load starts by itself only when login data exists; otherwise the list waits
        // for onSelect or a pull by the user.
        if (JiaJiaLeApplication.loginData != null) {
            pullView.pullRefreshing(true)
        }
    }

    private fun loadOrder(isRefresh: Boolean, page: Int) {
        val createJsonParams = HttpConfig.createJsonParams()
        // Type 2 selects this list; MineInsuranceFm sends the same request with type 1.
        createJsonParams.addProperty("type", 2)
        createJsonParams.addProperty("page", page)
        createJsonParams.addProperty("pageSize", 10)
        context!!.jsonHttp(HttpConfig.myOrder(createJsonParams), createJsonParams, { success: Boolean, data: String ->
            val orderListBean = JsonUtil.getBean(data, OrderListBean::class.java)
            // The page counts as loaded only if the callback reports success, the parsed bean
            // passes httpCheck and it carries data. A null bean or any failed check goes to the
            // error branch.
            if (success && orderListBean?.httpCheck() == true && orderListBean.data != null) {
                isSuccess = true
                pullView.loadFinish(isRefresh, orderListBean.data!!.hasNext(page))
                // A refresh replaces every row, while a load-more appends; for example, refreshing
                // page 1 and then loading page 2 puts page 2's items after page 1's.
                if (isRefresh) {
                    adapter.resetNotify(orderListBean.data!!.items)
                } else {
                    adapter.addNotify(orderListBean.data!!.items)
                }
            } else {
                // Tells the pull view which kind of load failed, then passes the raw response and
                // the possibly null bean to showError.
                pullView.loadError(isRefresh)
                context!!.showError(data, orderListBean)
            }
        })
    }

    // Assigned in initViews; loadOrder uses it, so no load may complete before initViews has run.
    private lateinit var adapter: MineAppointAdapter

    inner class MineAppointAdapter(context: Context) :
        BaseRecyclerAdapter<OrderListBean.Order>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_insurance_mine_appoint,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OrderListBean.Order) {
            holder.itemView.tvCarCode.text = bean.name
            holder.itemView.tvDate.text = "下单时间:" + bean.createDate
            // States "0" and "1" each get their own label, and any other value, including null,
            // shows the third label.
            holder.itemView.tvState.text =
                when (bean.state) {
                    "0" -> "待联系"
                    "1" -> "已联系"
                    else -> "已取消"
                }
            // The listener is set again on every bind, so a recycled row always opens the orderId
            // of the item it is currently showing.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MyInsuranceCarUI.start(mContext, bean.orderId)
                }
            })
        }
    }
}
