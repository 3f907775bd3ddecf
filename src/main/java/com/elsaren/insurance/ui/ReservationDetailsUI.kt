/*
 * Shows one insurance order fetched by its id. onCreate reads the id passed by start, wires the
 * buttons and agreement links, and then calls loadOrderInfo. A successful reply from that call
 * fills data and runs bindData, which writes the header and the key-value rows into the
 * RecyclerView adapter. The scroll content stays hidden until that reply arrives. cancelOrder
 * sends the loaded order's own orderId; on success it changes state and stateName in the held data
 * and binds again, so the screen updates without a new fetch.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.setClickText
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.OrderDetailsBean
import com.elsaren.insurance.config.HttpConfig
import com.elsaren.insurance.enum_.OrderState

class ReservationDetailsUI : InsuranceFullActionbarWhiteUI() {

    /**
     * Read from the "ID" extra written by start and sent as orderId in the info request.
     */
    private var orderId: String? = null
    /**
     * Assigned only when loadOrderInfo gets a usable reply. bindData, cancelOrder and the click
     * handlers all read it.
     */
    private lateinit var data: OrderDetailsBean.OrderDetails
    private lateinit var adapter: MyInsuranceAdapter

    companion object {
        /**
         * orderId may be null. It travels under the same "ID" key that onCreate reads back.
         */
        fun start(context: Context, orderId: String?) {
            val intent = Intent(context, ReservationDetailsUI::class.java)
            intent.putExtra("ID", orderId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_insurance_reservation_details)
        titleHelper.run {
            showBack(true, 0)
            showTitle(true, "投保订单")
        }

        val contentView: NestedScrollView = findViewById(R.id.contentView)
        // Stays hidden until loadOrderInfo receives an order to bind, so empty fields are never
        // shown.
        contentView.visibility = View.GONE

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            // The cancel request is sent only from the dialog's confirm button, not on the first
            // tap.
            MessageDialog(this).setMessage("是否确认取消订单")
                    .setConfirmClick(View.OnClickListener {
                        cancelOrder()
                    }).show()
        }
        findViewById<TextView>(R.id.btnCall).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // Opens the dialer with the order's number filled in. ACTION_DIAL does not place the
            // call itself.
            intent.data = Uri.parse("tel:" + data.telephone)
            startActivity(intent)
        }
        val tvAgreement: TextView = findViewById(R.id.tvAgreement)
        // Each of the three bracketed titles becomes a clickable span. The tapped title is passed
        // to WebUI as the page title and selects the URL from data; for example, tapping 《保险条款》
        // opens insuranceClauseUrl.
        tvAgreement.setClickText(R.color.c_0092ff, "我已查看并同意《投保须知》和《保险条款》《理赔服务》",
                arrayOf("《投保须知》", "《保险条款》", "《理赔服务》")) {
            WebUI.start(this@ReservationDetailsUI, it, when (it) {
                "《投保须知》" -> data.noticeUrl
                "《保险条款》" -> data.insuranceClauseUrl
                "《理赔服务》" -> data.claimServiceUrl
                else -> ""
            })
        }

        loadOrderInfo()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Scrolling is left to the enclosing NestedScrollView, so the list scrolls with the rest
        // of the page.
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        adapter = MyInsuranceAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 绑定数据
     */
    private fun bindData() {
        // Runs after both load and cancel, so every view here is rewritten from the current data.
        with(data) {
            findViewById<TextView>(R.id.tvName).text = productName
            findViewById<TextView>(R.id.tvDate).text = "订单号: $code"
            findViewById<TextView>(R.id.tvState).text = stateName
            // The cancel button is visible only while state equals OrderState.unProcess.type. Once
            // cancelOrder sets isCancel, the button hides on rebind.
            findViewById<TextView>(R.id.btnCancel).visibility = if (state == OrderState.unProcess.type) View.VISIBLE else View.GONE
            // Replaces the adapter's list with these five rows, in this order. The price gets a ￥
            // prefix, so 100 is shown as ￥100.
            adapter.resetNotify(mutableListOf(
                    KeyValue("投保人", customerName),
                    KeyValue("被保人", insuredName),
                    KeyValue("保障方案", securityPlan),
                    KeyValue("价格", "￥$price"),
                    KeyValue("手机号", customerTel)
            ))
        }
    }

    private inner class MyInsuranceAdapter : BaseRecyclerAdapter<KeyValue>(this@ReservationDetailsUI) {
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_insurance_my_insurance, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            holder.itemView.findViewById<TextView>(R.id.tvKey).text = bean.key
            // A null value is shown as an empty string.
            holder.itemView.findViewById<TextView>(R.id.tvValue).text = bean.value.orEmpty()
        }
    }

    private fun loadOrderInfo() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("orderId", orderId)

        dialogJsonHttp(true, HttpConfig.orderInfo(params), params) { isSuccess, jsonString ->
            val bean = JsonUtil.getBean(jsonString, OrderDetailsBean::class.java)
            // The content is shown only when the request succeeded, httpCheck passed and data is
            // non-null. Otherwise the error is shown and the content stays hidden.
            if (isSuccess && bean?.httpCheck() == true && bean.data != null) {
                findViewById<NestedScrollView>(R.id.contentView).visibility = View.VISIBLE
                data = bean.data!!
                bindData()
            } else {
                showError(jsonString, bean)
            }
        }
    }

    internal fun cancelOrder() {
        val params = HttpConfig.createJsonParams()
        // Uses the orderId from the loaded order, not the intent extra.
        params.addProperty("orderId", data.orderId)

        dialogJsonHttp(true, HttpConfig.orderCancel(params), params) { isSuccess, jsonString ->
            val bean = JsonUtil.getBean(jsonString, BaseBean::class.java)
            if (isSuccess && bean?.httpCheck() == true) {
                // Marks the held order as cancelled locally instead of fetching it again, and then
                // rebinds.
                data.also {
                    it.state = OrderState.isCancel.type
                    it.stateName = OrderState.isCancel.typeName
                }
                bindData()
            } else {
                showError(jsonString, bean)
            }
        }
    }

}
