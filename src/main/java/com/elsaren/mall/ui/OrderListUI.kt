/*
 * Shows a user's orders as a paged, pull-to-refresh list filtered by an order status, for either
 * the buyer or seller side chosen at launch. The launch status picks a tab when it is one of the
 * five tab statuses; otherwise the tab bar is hidden and the status stays fixed. Tab switches,
 * pulls and incoming OrderEvents all go through loadData, which sends status, page and a page size
 * of 10 to the buyer or seller endpoint. Row menu actions ask for confirmation, call the matching
 * endpoint, update or remove the row, then post an OrderEvent.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.adapter.OrderListAdapter
import com.elsaren.mall.bean.OrderBean
import com.elsaren.mall.dialog.PayModeDialog
import com.elsaren.mall.enum_.OrderMenu
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.enum_.PersonalType
import com.elsaren.mall.event.OrderEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.mall_ui_order_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 订单列表
 */
class OrderListUI : MallFullActionbarUI() {

    companion object {
        /**
         * Both extras read in onCreate are written here; personalType defaults to Buyer.
         */
        fun start(context: Context, type: OrderStatus, personalType: PersonalType = PersonalType.Buyer) {
            val intent = Intent(context, OrderListUI::class.java)
            intent.putExtra("TYPE", type)
            intent.putExtra("BEAN", personalType)
            context.startActivity(intent)
        }
    }

    lateinit var adapter: OrderListAdapter
    lateinit var orderType: OrderStatus
    /**
     * Tab order matters: a tab's position is used directly as an index into this list when it is
     * selected.
     */
    private val tabs = mutableListOf(OrderStatus.ALL, OrderStatus.UnPay, OrderStatus.Paid, OrderStatus.UnReceive, OrderStatus.UnEvaluate)
    private lateinit var personalType: PersonalType
    private var messageDialog: MessageDialog? = null
    private var payDialog: PayModeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        orderType = intent.getSerializableExtra("TYPE") as OrderStatus
        personalType = intent.getSerializableExtra("BEAN") as PersonalType
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_ui_order_list)

        // Records one of two analytics events, split only on whether the launch status is UnShare.
        when (orderType) {
            OrderStatus.UnShare -> MobclickAgent.onEvent(JiaJiaLeApplication.instance, "023")
            else -> MobclickAgent.onEvent(JiaJiaLeApplication.instance, "024")
        }

        setNightStatus()

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, orderType.title)
        titleHelper.setActionBarLine(true)

        // For example, a launch status of UnShare or Cancel is not in tabs, so indexOf gives -1
        // and the bar is hidden.
        val tempIndex = tabs.indexOf(orderType)
        if (tempIndex == -1) {
            tabLayout.visibility = View.GONE
        } else {
            // Keeps the custom tab view's selected state in step with the tab
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.isSelected = false
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView?.isSelected = true
                }
            })
            tabs.forEach { status ->
                val tab = tabLayout.newTab().setCustomView(R.layout.mall_item_order_tab)
                tab.customView?.findViewById<TextView>(R.id.tvTab)?.text = status.statusName
                tabLayout.addTab(tab)
            }
            // The loading listener is attached only after this initial select(), so selecting the
            // launch tab here does not fetch data; the first load comes from pullRefreshing(true)
            // at the end of onCreate.
            tabLayout.getTabAt(tempIndex)?.select()
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Changing orderType also changes the status that later pulls and the menu
                    // result handlers see.
                    orderType = tabs[tab.position]
                    pullView.pullRefreshing(false)
                    loadData(isReset = true, isRefresh = true)
                }
            })
        }

        // menuClick receives the row position and the tapped menu entry from the adapter.
        adapter = OrderListAdapter(this, this.personalType, ::menuClick)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val padding = DisplayUtil.dp2px(10f)
        // Puts a 10 dp border above and below the list and a 10 dp gap between rows.
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(0, padding, 0, padding).setDivider(padding))
        val empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        empty.findViewById<TextView>(R.id.tvMessage).text = "暂无任何订单~"
        pullView.setAdapter(adapter, empty)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // Pulls keep the current list and pending requests, and use the page number supplied
            // by the view.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(isReset = false, isRefresh = isRefresh, page = page)
            }
        })
        // Stays registered until onDestroy, so events posted by this activity's own handlers are
        // also delivered here.
        EventBus.getDefault().register(this)
        pullView.pullRefreshing(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    @Suppress("UNUSED")
    fun orderEvent(event: OrderEvent) {
        // Any order change, including one made in this screen, reloads the list from page 1.
        pullView.pullRefreshing(false)
        loadData(isReset = true, isRefresh = true)
    }

    private fun showPayDialog(paymentId: String?) {
        // A single pay dialog is created on first use and reused afterwards.
        if (payDialog == null) {
            payDialog = PayModeDialog(this)
        }
        payDialog?.show(paymentId)
    }

    private fun loadData(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        // Resetting clears the rows and cancels pending requests tagged with this activity, so the
        // list starts empty for the new status.
        if (isReset) {
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("status", orderType.status)
        jsonObject.addProperty("page", page)
        jsonObject.addProperty("pageSize", 10)
        // Every user type other than Buyer uses the seller endpoint.
        val url = if (personalType == PersonalType.Buyer) {
            HttpConfig.orderList(jsonObject)
        } else {
            HttpConfig.sellerOrderList(jsonObject)
        }
        jsonHttp(url, jsonObject, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, OrderBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext(page) tells the pull view whether another page can be loaded. A refresh
                // replaces the rows, while a later page is appended.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                pullView.loadError(isRefresh)
                // Errors are shown only for refreshes. For example, a failed page-3 load just ends
                // the load-more state with no message.
                if (isRefresh) {
                    showError(result, bean)
                }
            }
        })
    }

    private fun menuClick(position: Int, menu: OrderMenu) {
        // Paying needs no confirmation: it opens the pay dialog with the item's mid and returns.
        if (OrderMenu.toPay == menu) {
            val item = adapter.getItem(position)
            showPayDialog(item?.orderList?.mid)
            return
        }
        // Cancel and Received have their own text; every other menu, Delete included, gets the
        // delete message and, below, the delete endpoint.
        val messageString = when (menu) {
            OrderMenu.Cancel -> getString(R.string.mall_ui_order_list_cancel_message)
            OrderMenu.Received -> getString(R.string.mall_ui_order_list_received_message)
            else -> getString(R.string.mall_ui_order_list_delete_message)
        }
        if (messageDialog == null) {
            messageDialog = MessageDialog(this)
        }
        messageDialog!!.setMessage(messageString)
        // The confirm listener is replaced on every click, so the shared dialog always acts on the
        // latest position and menu. The item at that position is read only when confirm is
        // pressed.
        messageDialog!!.setConfirmClick(View.OnClickListener {
            val jsonObject = HttpConfig.createJsonParams()
            jsonObject.addProperty("orderId", adapter.getItem(position)?.orderList?.orderId)
            val url = when (menu) {
                OrderMenu.Cancel -> HttpConfig.orderCancel(jsonObject) //取消
                OrderMenu.Received -> HttpConfig.orderReceived(jsonObject) //收货
                else -> HttpConfig.orderDelete(jsonObject) //删除
            }
            dialogJsonHttp(true, url, jsonObject, { success, result ->
                val bean = JsonUtil.getBean(result, BaseBean::class.java)
                if (success && bean != null && bean.httpCheck()) {
                    // The "all" tab keeps the order in the list; a filtered tab drops it
                    if (orderType == OrderStatus.ALL) {
                        allResultHandler(position, menu)
                    } else {
                        otherResultHandler(position, menu)
                    }
                } else {
                    showError(result, bean)
                }
            })
        })
        messageDialog!!.show()
    }

    /**
     * Status is changed in the loaded item, and the change is posted as an order event.
     */
    fun allResultHandler(position: Int, menu: OrderMenu) {
        // If the item is missing, an empty order id is still posted with the event.
        val orderId = adapter.getItem(position)?.orderList?.orderId ?: ""
        when (menu) {
            OrderMenu.Delete -> adapter.remove(position)
            OrderMenu.Cancel -> {
                // Cancel and Received change the stored status in place and redraw, so the row
                // stays visible in the all tab.
                adapter.getItem(position)?.orderList?.status = OrderStatus.Cancel.status
                adapter.notifyDataSetChanged()
            }
            OrderMenu.Received -> {
                adapter.getItem(position)?.orderList?.status = OrderStatus.UnEvaluate.status
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
        EventBus.getDefault().post(OrderEvent(menu, orderId))
    }

    /**
     * In a filtered tab, Delete, Cancel and Received each remove the row, because each one changes
     * the order's status. Any other menu leaves the list unchanged but still posts the event.
     */
    fun otherResultHandler(position: Int, menu: OrderMenu) {
        val orderId = adapter.getItem(position)?.orderList?.orderId ?: ""
        when (menu) {
            OrderMenu.Delete -> adapter.remove(position)
            OrderMenu.Cancel -> adapter.remove(position)
            OrderMenu.Received -> adapter.remove(position)
            else -> {}
        }
        EventBus.getDefault().post(OrderEvent(menu, orderId))
    }
}
