/*
 * Lists a seller's orders in pages of ten, filtered by an order status and optionally by one
 * search field, and lets the seller act on each order. onCreate builds status tabs around the
 * launch status, or hides them when that status has no tab. It also sets up a search box and a
 * picker that chooses which field the search text fills. Tab changes, search actions, RESULT_OK
 * returns, refunds and any SellOrderEvent all call loadData(true, true), which clears the list and
 * restarts at page 1, while the pull view drives further pages with loadData(false, ...).
 * sellerOrderType and the label in tv are the shared state every request reads.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.setMultipleClick
import com.base.library.showError
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.factory.PickerFactory
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.SellOrderBean
import com.elsaren.mall.dialog.SellerEditSkuDialog
import com.elsaren.mall.dialog.SellerReturnGoodsDialog
import com.elsaren.mall.enum_.SellerOrderStatus
import com.elsaren.mall.event.SellOrderEvent
import com.elsaren.mall.http.HttpConfig

import kotlinx.android.synthetic.main.mall_ui_seller_order_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallSellerOrderMangerUI : MallFullActionbarUI() {
    /**
     * Statuses in tab order; a tab's position indexes this list, so tab order must match it.
     * UnEvaluate and UnShare, which rows can still display, have no tab here.
     */
    private val tabs = mutableListOf(
        SellerOrderStatus.ALL,
        SellerOrderStatus.UnPay,
        SellerOrderStatus.Paid,
        SellerOrderStatus.UnReceive,
        SellerOrderStatus.AfterSale,
        SellerOrderStatus.Finish,
        SellerOrderStatus.Success
    )
    /**
     * Sent as "status" in every request; set from the launch extra, then replaced on each tab
     * selection.
     */
    private lateinit var sellerOrderType: SellerOrderStatus
    private lateinit var orderAdapter: OrderAdapter
    private var typePicker: OptionsPickerView<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_ui_seller_order_list)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "全部订单")

        // Throws if the activity was started without a SellerOrderStatus under "TYPE"; start() is
        // what supplies it.
        sellerOrderType = intent.getSerializableExtra("TYPE") as SellerOrderStatus
        val index = tabs.indexOfFirst {
            it == sellerOrderType
        }

        // A launch status with no tab, for example UnEvaluate, hides the tab bar and leaves the
        // list fixed on that status.
        if (index == -1) {
            tabLayout.visibility = View.GONE
        } else {
            // Registered before any tab exists, so whichever tab becomes selected during setup,
            // including the one TabLayout selects when the first tab is added, gets its label
            // marked selected.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.findViewById<TextView>(R.id.tvTab)?.isSelected = false
                }
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView?.findViewById<TextView>(R.id.tvTab)?.isSelected = true
                }
            })
            // Tabs are added in list order with the custom layout and the status name, so
            // tab.position equals the index into tabs.
            tabs.forEach {
                tabLayout.newTab().setCustomView(R.layout.mall_item_order_tab).apply {
                    this.customView?.let { view ->
                        view.findViewById<TextView>(R.id.tvTab)?.apply {
                            text = it.statusName
                        }
                    }
                }.let { tab ->
                    tabLayout.addTab(tab)
                }
            }
            // Moves selection to the launch status; when index is 0 that tab is already selected
            // and nothing changes.
            tabLayout.getTabAt(index)?.let {
                it.select()
            }

            // Added only after the initial selection so that building the tabs does not start a
            // request; the first load comes from pullRefreshing(true) at the end of onCreate.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // For example, selecting the tab at position 3 sets UnReceive.
                    sellerOrderType = tabs[tab.position]
                    pullView.pullRefreshing(false)
                    // The reset clears the rows and cancels pending requests, so a page for the
                    // previous tab is not appended to the new list.
                    loadData(true, true)
                }

            })
        }

        pullView.swipeRecyclerView.let {
            val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = manager
        }

        pullView.swipeRecyclerView.let {
            // Three of the border values are 15dp and one is 0, with an 8dp divider between rows.
            val decoration = LinearDecoration(this).setBorder(
                DisplayUtil.dp2px(15f),
                0,
                DisplayUtil.dp2px(15f),
                DisplayUtil.dp2px(15f)
            ).setDivider(DisplayUtil.dp2px(8f))
            it.addItemDecoration(decoration)
        }

        orderAdapter = OrderAdapter()
        // Inflated with attachToRoot false, so pullView receives it only through setAdapter below.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).let {
            it.text = "暂无订单"
        }
        pullView.setAdapter(orderAdapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // Pull paging never resets or cancels: a refresh replaces the rows, while later pages
            // append, using the page number the pull view supplies.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(false, isRefresh, page)
            }
        })

        et1.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Every editor action is consumed and hides the keyboard, but only the search action
            // reloads; a done action, for example, just closes the keyboard.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(true, true)
                }
                et1.hideSoftInputFromWindow()
                return true
            }
        })

        val type = mutableListOf(
            "订单编号", "商品名称", "用户昵称"
        )
        // The picked label is written into tv, and loadData matches tv's text against these same
        // three strings, so the labels here and there must stay identical.
        typePicker = PickerFactory.getOnePicker(this, type, "#999999") {
            tv.text = it
        }

        tv.setOnClickListener {
            typePicker?.show()
        }

        // Starts the first load through the pull view's listener; the EventBus registration is
        // undone in onDestroy.
        pullView.pullRefreshing(true)
        EventBus.getDefault().register(this)
    }

    /**
     * isReset empties the adapter and cancels HTTP requests tagged with this activity before
     * sending. page defaults to 1, so every reset call asks for the first page. The response goes
     * to pullView for paging state and to orderAdapter for the rows.
     */
    private fun loadData(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {
            orderAdapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }
        val jsonObject = HttpConfig.createJsonParams()
        // Exactly one of code, goodsName and nickName carries the search text, and the other two
        // are sent as empty strings; if tv holds none of the three labels, none of these keys is
        // sent.
        when (tv.text.toString()) {
            "订单编号" -> {
                jsonObject.addProperty("code", et1.text.toString())
                jsonObject.addProperty("goodsName", "")
                jsonObject.addProperty("nickName", "")
            }
            "用户昵称" -> {
                jsonObject.addProperty("code", "")
                jsonObject.addProperty("goodsName", "")
                jsonObject.addProperty("nickName", et1.text.toString())
            }
            "商品名称" -> {
                jsonObject.addProperty("code", "")
                jsonObject.addProperty("goodsName", et1.text.toString())
                jsonObject.addProperty("nickName", "")
            }
        }
        jsonObject.addProperty("status", sellerOrderType.status)
        jsonObject.addProperty("page", page)
        // Page size is fixed at 10; data.data.hasNext(page) then decides whether another page
        // exists.
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(
            HttpConfig.sellerOrderList(jsonObject),
            jsonObject,
            { isSuccess, res ->
                val data = JsonUtil.getBean(res, SellOrderBean::class.java)
                // A failed call, an unparsable body, a failed httpCheck and a missing data object
                // are all treated as the same error.
                if (!isSuccess || data == null || !data.httpCheck() || data.data == null) {
                    pullView.loadError(isRefresh)
                    //首次刷新失败
                    if (isRefresh) {
                        // The message is shown only for a refresh; a failed later page is only
                        // reported to the pull view through loadError.
                        showError(res, data)
                    }

                } else {
                    // Tells the pull view whether loading more is still allowed after this page.
                    val hasMode = data.data.hasNext(page)
                    pullView.loadFinish(isRefresh, hasMode)
                    if (isRefresh) {
                        // A refresh replaces all rows, while a later page is appended below the
                        // existing ones.
                        orderAdapter.resetNotify(data.data.items)
                    } else {
                        orderAdapter.addNotify(data.data.items)
                    }
                }
            }
        )
    }

    /**
     * Rows are filled by resetNotify and addNotify in loadData. Each bound row shows the order
     * header, the first goods picture and a status label, and wires the tap and long-press
     * actions.
     */
    inner class OrderAdapter : BaseRecyclerAdapter<SellOrderBean.Order>(this@MallSellerOrderMangerUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            LayoutInflater.from(mContext).inflate(R.layout.item_mall_seller_order_manger, parent, false).let {
                return RecyclerHolder(it)
            }
        }


        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Assumes every position has an item; a null would throw here.
            val bean = getItem(position)!!
            // the row opens what the order's state asks of the seller (111/112 come back to onActivityResult);
            // a long press changes the buyer's address
            holder.itemView.setMultipleClick {
                val orderId = bean.orderList?.orderId
                // Any status not matched here opens the logistics screen, including Finish,
                // Success, UnEvaluate, UnShare and a null status.
                when (bean.orderList?.status) {
                    // The edit dialog's callback is empty, so closing it does not reload the list.
                    SellerOrderStatus.UnPay.status -> SellerEditSkuDialog(this@MallSellerOrderMangerUI) {}.show()
                    SellerOrderStatus.Paid.status -> DeliveryUi.start(this@MallSellerOrderMangerUI, orderId)
                    SellerOrderStatus.UnReceive.status -> DeliveryEditUi.start(this@MallSellerOrderMangerUI, orderId, bean.orderList?.expressNo)
                    // The refund request is sent only from the dialog's confirm callback, not when
                    // the dialog opens.
                    SellerOrderStatus.AfterSale.status -> SellerReturnGoodsDialog(this@MallSellerOrderMangerUI) { confirmRefund(orderId) }
                        .setTitle("同意退款？").show()
                    else -> LogisticsUi.start(this@MallSellerOrderMangerUI, orderId)
                }
            }
            holder.itemView.setOnLongClickListener {
                BuyersEditUi.start(this@MallSellerOrderMangerUI, bean.orderList?.orderId)
                true
            }

            holder.itemView.findViewById<TextView>(R.id.tvOrderCode).let {
                it.text = "订单号：${bean.orderList?.code}"
            }

            holder.itemView.findViewById<TextView>(R.id.tvName).let {
                it.text = "用户帐号：${bean.orderList?.nickName}"
            }

            holder.itemView.findViewById<TextView>(R.id.tvNotes).let {
                // A null message shows "无" in its place.
                it.text = "订单备注：${bean.orderList?.message ?: "无"}"
            }

            holder.itemView.findViewById<TextView>(R.id.tvPrice).let {
                it.text = "订单金额：${bean.orderList?.orderAmount}"
            }

            holder.itemView.findViewById<TextView>(R.id.tvDate).let {
                it.text = "下单时间：${bean.orderList?.createDate}"
            }

            // Null when the order has no goods list or the list is empty; loadRound receives it
            // along with a radius of 10.
            val iconUrl = bean.orderGoods?.firstOrNull()?.picture
            BaseGlideApp.loadRound(
                this@MallSellerOrderMangerUI,
                iconUrl, holder.itemView.findViewById(R.id.iv), 10F
            )
            // Each known status code shows its statusName; a code that matches none of these
            // leaves tvStatus unchanged.
            when (bean.orderList?.status) {
                SellerOrderStatus.ALL.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.ALL.statusName
                    }
                }
                SellerOrderStatus.UnPay.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.UnPay.statusName
                    }
                }
                SellerOrderStatus.Paid.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.Paid.statusName
                    }
                }
                SellerOrderStatus.UnReceive.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.UnReceive.statusName
                    }
                }
                SellerOrderStatus.AfterSale.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.AfterSale.statusName
                    }
                }
                SellerOrderStatus.Finish.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.Finish.statusName
                    }
                }
                SellerOrderStatus.Success.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.Success.statusName
                    }
                }
                SellerOrderStatus.UnEvaluate.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.UnEvaluate.statusName
                    }
                }
                SellerOrderStatus.UnShare.status -> {
                    holder.itemView.findViewById<TextView>(R.id.tvStatus).let {
                        it.text = SellerOrderStatus.UnShare.statusName
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call at the end of
        // onCreate, so events stop reaching this destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked: any started screen that returns RESULT_OK reloads from
        // page 1.
        if (resultCode == Activity.RESULT_OK) loadData(true, true)
    }

    /** The seller accepts the after-sale request: the buyer's money goes back. */
    private fun confirmRefund(orderId: String?) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("orderId", orderId)
        dialogJsonHttp(true, HttpConfig.confirmRefund(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // On success the list reloads from page 1 so the row shows the server's current state;
            // on failure the error is shown and the list is left as it is.
            if (isSuccess && bean != null && bean.httpCheck()) loadData(true, true) else showError(result, bean)
        }
    }

    @Subscribe
    fun sellGoodsEvent(sellGoodsEvent: SellOrderEvent) {
        loadData(true, true)
    }

    companion object {
        /**
         * Passes the status as a Serializable extra under "TYPE", which onCreate reads back and
         * casts to SellerOrderStatus.
         */
        fun start(context: Context, type: SellerOrderStatus) {
            val intent = Intent(context, MallSellerOrderMangerUI::class.java)
            intent.putExtra("TYPE", type)
            context.startActivity(intent)
        }
    }
}
