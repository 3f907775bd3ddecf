/*
 * Shows one order's details and, for a buyer, the actions its current status allows. onCreate
 * reads the order id and role from the intent, registers with EventBus and loads the details. Each
 * successful load shows the content, rebuilds the bottom buttons from the order status and
 * replaces the list adapter. Action buttons go through menuClick, which asks for confirmation and
 * then either opens the refund screen or calls orderHandler, whose success triggers a reload; an
 * OrderEvent carrying the same order id also reloads.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.adapter.OrderDetailsAdapter
import com.elsaren.mall.bean.OrderDetailsBean
import com.elsaren.mall.enum_.OrderMenu
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.enum_.PersonalType
import com.elsaren.mall.event.OrderEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_order_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderDetailsUI : MallFullActionbarUI() {

    companion object {
        /**
         * Puts the id and role under the keys "ID" and "TYPE", which onCreate reads back. When the
         * caller passes no role, the buyer role is used.
         */
        fun start(context: Context, orderId: String?, personalType: PersonalType? = PersonalType.Buyer) {
            val starter = Intent(context, OrderDetailsUI::class.java)
            starter.putExtra("ID", orderId)
            starter.putExtra("TYPE", personalType)
            context.startActivity(starter)
        }
    }

    /**
     * Created on the first menuClick and reused for every later confirmation, so each call
     * replaces its message and confirm listener.
     */
    private var messageDialog: MessageDialog? = null

    private lateinit var orderId: String
    private lateinit var personalType: PersonalType
    /**
     * Latest successfully loaded order, null until the first load succeeds; the refund
     * confirmation reads the order status from it.
     */
    private var data: OrderDetailsBean.Data? = null

    /**
     * Assigned only on a successful load, right after initBottomLayout. The chat listeners read
     * imId through this adapter when clicked, and by then it has been assigned.
     */
    private lateinit var adapter: OrderDetailsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_order_details)
        setNightStatus()
        //外界传入ID
        orderId = intent.getStringExtra("ID") ?: ""
        //外界传入type
        personalType = intent.getSerializableExtra("TYPE") as PersonalType

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_order_details_title)
        titleHelper.setActionBarLine(true)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Kept hidden until loadOrderDetails succeeds, so a failed first load never shows an empty
        // layout.
        contentLayout.visibility = View.GONE

        // Registered before the first load and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)//注册event

        loadOrderDetails()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy means no order event can trigger a reload on a
        // destroyed screen.
        EventBus.getDefault().unregister(this)//销毁event
        super.onDestroy()
    }

    @Subscribe
    fun orderEvent(event: OrderEvent) {
        // Events for other orders are ignored; a matching event refetches this order so the
        // buttons follow its new status.
        if (orderId == event.orderId) {
            loadOrderDetails()
        }
    }

    /**
     * Called again on every reload, so it first resets all three buttons to visible and then sets
     * text, listeners and hidden buttons for the current status. Example: for Paid, btn1 is
     * hidden, btn2 requests a refund and btn3 opens chat. A status that matches no branch hides
     * the whole bar.
     */
    private fun initBottomLayout(data: OrderDetailsBean.Data) {

        // 如果是卖家身份，不显示操作按钮
        if (personalType != PersonalType.Buyer) {
            // Any role other than buyer gets no action buttons at all.
            btnLayout.visibility = View.GONE
            return
        }

        // Resetting visibility here undoes buttons hidden by the previous status's branch.
        btnLayout.visibility = View.VISIBLE
        btn1.visibility = View.VISIBLE
        btn2.visibility = View.VISIBLE
        btn3.visibility = View.VISIBLE

        // 1.待付款
        if (data.orderInfo?.status == OrderStatus.UnPay.status) {
            // 取消订单、联系卖家、立即付款
            btn1.setText(R.string.mall_ui_order_list_btn_pay)
            btn2.setText(R.string.mall_ui_order_list_btn_chat)
            btn3.setText(R.string.mall_ui_order_list_btn_cancel)

            // Paying opens the payment screen directly, with no confirmation dialog.
            btn1.setOnClickListener { _ -> PayModeUI.start(this, orderId) }
            btn2.setOnClickListener { _ ->
                // 先设置透传数据
                val map = HashMap<String, String>()
                // The "menuType" = "Other" map is handed to the peer-to-peer chat session opened
                // with the order's imId.
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, adapter.data.orderInfo?.imId, map)
            }
            btn3.setOnClickListener { _ -> menuClick(OrderMenu.Cancel) }
        }
        // 2.已付款待接
        else if (data.orderInfo?.status == OrderStatus.Paid.status) {
            // 联系卖家、申请退款
            btn1.visibility = View.GONE
            btn2.setText(R.string.mall_ui_order_list_btn_refund)
            btn3.setText(R.string.mall_ui_order_list_btn_chat)

            btn2.setOnClickListener { _ -> menuClick(OrderMenu.Refund) }
            btn3.setOnClickListener { _ ->
                // 先设置透传数据
                val map = HashMap<String, String>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, adapter.data.orderInfo?.imId, map)
            }
        }
        // 3.待签收
        else if (data.orderInfo?.status == OrderStatus.UnReceive.status) {
            // 申请退款、联系卖家、已签收
            btn1.setText(R.string.mall_ui_order_list_btn_receive)
            btn2.setText(R.string.mall_ui_order_list_btn_refund)
            btn3.setText(R.string.mall_ui_order_list_btn_chat)

            btn1.setOnClickListener { _ -> menuClick(OrderMenu.Received) }
            btn2.setOnClickListener { _ -> menuClick(OrderMenu.Refund) }
            btn3.setOnClickListener { _ ->
                // 先设置透传数据
                val map = HashMap<String, String>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, adapter.data.orderInfo?.imId, map)
            }
        }
        // 4.待评价
        else if (data.orderInfo?.status == OrderStatus.UnEvaluate.status) {
            //申请退款、联系卖家、删除订单
            btn1.setText(R.string.mall_ui_order_list_btn_refund)
            btn2.setText(R.string.mall_ui_order_list_btn_chat)
            btn3.setText(R.string.mall_ui_order_list_btn_delete)

            btn1.setOnClickListener { _ -> menuClick(OrderMenu.Refund) }
            btn2.setOnClickListener { _ ->
                // 先设置透传数据
                val map = HashMap<String, String>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, adapter.data.orderInfo?.imId, map)
            }
            btn3.setOnClickListener { _ -> menuClick(OrderMenu.Delete) }

        }
        // 5.售后订单
        else if (data.orderInfo?.status == OrderStatus.AfterSale.status) {
            //联系卖家
            btn1.setText(R.string.mall_ui_order_list_btn_chat)
            btn2.visibility = View.GONE
            btn3.visibility = View.GONE

            btn1.setOnClickListener { _ ->
                // 先设置透传数据
                val map = HashMap<String, String>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, adapter.data.orderInfo?.imId, map)
            }
        }
        // 6.完成订单
        else if (data.orderInfo?.status == OrderStatus.Finish.status) {
            // 联系卖家、删除订单
            btn1.visibility = View.GONE
            btn2.setText(R.string.mall_ui_order_list_btn_chat)
            btn3.setText(R.string.mall_ui_order_list_btn_delete)

            btn2.setOnClickListener { _ ->
                // 先设置透传数据
                val map = HashMap<String, String>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, adapter.data.orderInfo?.imId, map)
            }
            btn3.setOnClickListener { _ -> menuClick(OrderMenu.Delete) }
        }
        // 什么都不用显示
        else {
            btnLayout.visibility = View.GONE
        }

    }

    /*=====================================================================*/

    // 获取订单详情
    private fun loadOrderDetails() {
        // Content is hidden during each request and shown again only on success, so a failed
        // reload leaves it hidden.
        contentLayout.visibility = View.GONE
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", orderId)
        // The endpoint is chosen from MallApplication.currentPersonalType, while the buttons use
        // the personalType passed in the intent; these two values are read separately.
        dialogJsonHttp(true,
                if (MallApplication.currentPersonalType == PersonalType.Buyer) HttpConfig.orderDetails(json) else HttpConfig.storeOrderDetails(json),
                json, { success, result ->
            val bean = JsonUtil.getBean(result, OrderDetailsBean::class.java)
            // Success, a parsed bean, a passing httpCheck and non-null data are all needed; any
            // other result goes to showError.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                data = bean.data
                contentLayout.visibility = View.VISIBLE
                initBottomLayout(bean.data!!)
                // A new adapter is built on every successful load rather than updating the old
                // one.
                adapter = OrderDetailsAdapter(this@OrderDetailsUI, bean.data!!, personalType)
                recyclerView.adapter = adapter
            } else {
                showError(result, bean)
            }
        })
    }/*=====================================================================*/

    // menu 点击事件
    private fun menuClick(menu: OrderMenu) {
        if (messageDialog == null) {
            messageDialog = MessageDialog(this)
        }
        // Delete, and any menu not listed, falls through to the delete message.
        val message = when (menu) {
            OrderMenu.Cancel -> getString(R.string.mall_ui_order_list_cancel_message)
            OrderMenu.Received -> getString(R.string.mall_ui_order_list_received_message)
            OrderMenu.Refund -> getString(R.string.mall_ui_order_list_refund_message)
            else -> getString(R.string.mall_ui_order_list_delete_message)
        }
        messageDialog!!.setMessage(message)
        // Refund makes no request here and opens the refund screen with the current status
        // instead; this needs loaded data whose orderInfo and status are non-null. Every other
        // menu goes to orderHandler.
        messageDialog!!.setConfirmClick(View.OnClickListener {
            // 如果是退款的话，退款页面跳转
            if (OrderMenu.Refund == menu) {
                OrderRefundUI.start(this, orderId, data!!.orderInfo!!.status!!)
                return@OnClickListener
            }
            // 否则操作网络
            orderHandler(menu)

        })
        messageDialog!!.show()
    }/*=====================================================================*/

    private fun orderHandler(menu: OrderMenu) {
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("orderId", orderId)
        // Refund never reaches this method because menuClick sends it to the refund screen. Every
        // menu except Cancel and Received maps to the delete request.
        val json = when (menu) {
            // 取消
            OrderMenu.Cancel -> HttpConfig.orderCancel(jsonParams)
            // 签收
            OrderMenu.Received -> HttpConfig.orderReceived(jsonParams)
            // 删除
            else -> HttpConfig.orderDelete(jsonParams)
        }
        // On success the details are reloaded, which redraws the buttons for the order's new
        // status.
        dialogJsonHttp(true, json, jsonParams, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                loadOrderDetails()
            } else {
                showError(result, bean)
            }
        })
    }/*=====================================================================*/

}
