/*
 * Drives an order confirmation screen as a RecyclerView adapter with one address row, one row per
 * store order in OrderInfoBean.Data, and a closing totals row. Each order row hosts a nested
 * OrderCommodityAdapter for its goods and shows the store discount, platform discount, delivery
 * fee, invoice label and a remark field. Edits to the remark field are written back into the order
 * data, and getRemarkJson later collects them as orderId/message pairs. Coupon and invoice taps go
 * to the orderClick callback, the address row opens the address list through the application
 * object, and the quantity buttons push a new count to the hosting OrderConfirmUI. Order rows cast
 * context to OrderConfirmUI, so that must be the host.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.LogUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.AddressEvent
import com.elsaren.mall.R
import com.elsaren.mall.bean.OrderInfoBean
import com.elsaren.mall.enum_.CouponType
import com.elsaren.mall.event.InvoiceEvent
import com.elsaren.mall.ui.OrderConfirmUI

/**
 * orderClick receives the tapped order plus a code string that says which of its coupon or invoice
 * buttons was pressed.
 */
class OrderConfirmAdapter(val context: Context,var data: OrderInfoBean.Data,val orderClick: (OrderInfoBean.Order, code: String) -> Unit) :
        RecyclerView.Adapter<RecyclerHolder>() {

    /**
     * View-type ids are 0 for the address row, 1 for an order row and 2 for the totals row;
     * getItemViewType and onCreateViewHolder both switch on them.
     */
    private var addressType = 0
    private val itemType = 1
    private val totalType = 2
    /**
     * Quantity that the prune/add buttons change; setNumber and every bindOrder call overwrite it.
     */
    private var number = 0

    fun setNumber(number:String){
        // Throws NumberFormatException when the string is not an integer; on success every row is
        // redrawn.
        this.number = number.toInt()
        notifyDataSetChanged()
    }

    fun getRemarkJson(): JsonArray {
        // Reads remarks straight from the order data, which the remark TextWatcher in bindOrder
        // keeps current. Null orderStoreList values become JSON null properties.
        val commentList = JsonArray()
        data.orderList?.forEach {order->
            val orderInfoJson = JsonObject()
            orderInfoJson.addProperty("orderId",order.orderStoreList?.orderId)
            orderInfoJson.addProperty("message",order.orderStoreList?.remark)
            commentList.add(orderInfoJson)

        }
        return commentList
    }

    /** getRemarkJson() read as a property */
    val remarkJson: JsonArray
        /**
         * The JvmName keeps this getter's JVM signature from clashing with the explicit
         * getRemarkJson() method.
         */
        @JvmName("remarkJson") get() = getRemarkJson()

    override fun getItemCount(): Int {
        // Adds the address and totals rows to the orders; for example, 3 orders give 5 rows (0
        // address, 1 to 3 orders, 4 totals), and a null list gives 2.
        return (data.orderList?.size ?: 0) + 2
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is tested first; since there are at least 2 rows, it never equals the last
        // position.
        return if (position == 0) {
            addressType
        } else if (position == itemCount - 1) {
            totalType
        } else {
            itemType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

        when (viewType) {
            addressType -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mall_item_order_confirm_address, parent, false)
                return RecyclerHolder(view)
            }
            totalType -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mall_item_order_confirm_total, parent, false)
                return RecyclerHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mall_item_order_confirm, parent, false)
                // The nested goods list is built once per holder, and bindOrder only swaps its
                // data through resetNotify.
                view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(view.context)
                view.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        OrderCommodityAdapter(view.context, false)
                return RecyclerHolder(view)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            addressType -> {
                bindAddress(holder)
            }
            totalType -> {
                bindTotal(holder)
            }
            else -> {
                // The order index is the position minus 1, skipping the address row.
                bindOrder(holder, data.orderList!![position - 1])
            }
        }
    }

    private fun bindAddress(holder: RecyclerHolder) {
        val address = data.orderAddress
        val view = holder.itemView
        // A null or empty address shows the placeholder text instead of the address block.
        if (address == null || address.isEmpty()) {
            view.findViewById<ConstraintLayout>(R.id.layoutAddress).visibility = View.GONE
            view.findViewById<TextView>(R.id.layoutAddressNull).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.layoutAddressNull).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.layoutAddress).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvRecipients).text = address.consignee + "  " + address.mobile
            view.findViewById<TextView>(R.id.tvArea).text = address.province + address.city + address.district
            view.findViewById<TextView>(R.id.tvAddress).text = address.address
            view.findViewById<TextView>(R.id.tvDefault).visibility = if (address.defaults) View.VISIBLE else View.GONE
        }
        // The AddressEvent carries this context's hash code.
        view.findViewById<LinearLayout>(R.id.btnAddress).setOnClickListener {
            (context.applicationContext as JiaJiaLeApplication).openAddressListUI(context, AddressEvent(context.hashCode()))
        }

    }


    private fun bindOrder(holder: RecyclerHolder, order: OrderInfoBean.Order?) {
        val view = holder.itemView
        val orderStore = order?.orderStoreList
        if (order != null && orderStore != null) {
            // Takes the first goods line's quantity, so the order bound most recently sets the
            // count the buttons start from.
            number=order?.orderGoods?.get(0)?.quantity!!.toInt()

            view.findViewById<TextView>(R.id.tvStore).text = orderStore.storeName
            BaseGlideApp.load(context, orderStore.storeLogo, view.findViewById<ImageView>(R.id.ivStoreIcon),R.mipmap.mall_shop_logo)
            (view.findViewById<RecyclerView>(R.id.recyclerView).adapter as? OrderCommodityAdapter)?.resetNotify(order.orderGoods)
            // The store discount shows as "-" plus the currency string plus the amount only when
            // the amount is above 0; otherwise it is blank.
            view.findViewById<TextView>(R.id.tvStoreDiscount).text =
                    if (orderStore.couponAmount != null && orderStore.couponAmount!! > 0) {
                        String.format("-" + context.getString(R.string.dollar) + orderStore.couponAmount)
                    } else {
                        ""
                    }

            view.findViewById<TextView>(R.id.tvPlatFormDiscount).text =
                    if (orderStore.platformCouponId != null && orderStore.platformCouponAmount != null && orderStore.platformCouponAmount!! > 0) {
                        String.format("-" + context.getString(R.string.dollar) + orderStore.platformCouponAmount)
                    } else {
                        ""
                    }



            view.findViewById<TextView>(R.id.tvDeliveryCost).text = context.getString(R.string.dollar) + orderStore.expressFee

            // With exactly one order, the platform discount is recomputed without the
            // platformCouponId check and shown; with more orders the view is hidden, so the text
            // set just above is never seen.
            if (data.orderList != null && data.orderList!!.size == 1) {
                view.findViewById<TextView>(R.id.tvPlatFormDiscount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvPlatFormDiscount).text =
                        if (orderStore.platformCouponAmount != null && orderStore.platformCouponAmount!! > 0) {
                            String.format("-" + context.getString(R.string.dollar) + orderStore.platformCouponAmount)
                        } else {
                            ""
                        }
            } else {
                view.findViewById<TextView>(R.id.tvPlatFormDiscount).visibility = View.GONE

            }

            if (orderStore.event == null) {
                view.findViewById<TextView>(R.id.tvInvoice).text = ""
            } else {
                // The invoice event JSON is parsed for invoiceType and mapped to a label. An
                // unknown type, a missing field or a parse exception all leave the label blank.
                try {
                    val json = JsonParser()
                    val jsonObject = json.parse(orderStore.event!!.json)
                    val invoiceType = jsonObject?.asJsonObject?.get("invoiceType")?.asString
                    view.findViewById<TextView>(R.id.tvInvoice).text = when (invoiceType) {
                        InvoiceEvent.Type.common.type -> context.getString(R.string.mall_ui_invoice_common)
                        InvoiceEvent.Type.electronic.type -> context.getString(R.string.mall_ui_invoice_electronic)
                        InvoiceEvent.Type.addedValue.type -> context.getString(R.string.mall_ui_invoice_added_value)
                        else -> ""
                    }
                } catch (e: Exception) {
                    view.findViewById<TextView>(R.id.tvInvoice).text = ""
                }
            }

            view.findViewById<LinearLayout>(R.id.btnStore).setMultipleClick {

            }

            view.findViewById<LinearLayout>(R.id.btnStoreDiscount).setOnClickListener {
                LogUtil.e("测试测试","orderId:${orderStore.orderId}, code:${order.hashCode()}")
                // The store and platform buttons pass the CouponType codes, and the invoice button
                // passes "3".
                orderClick.invoke(order,CouponType.Store.type)
            }


            view.findViewById<LinearLayout>(R.id.btnPlatformDiscount).setOnClickListener {
                orderClick.invoke(order,CouponType.PlatForm.type)
            }

            view.findViewById<LinearLayout>(R.id.btnInvoice).setOnClickListener {
                orderClick.invoke(order,"3")
            }

            val etLeaveWord = view.findViewById<EditText>(R.id.etLeaveWord)
            (etLeaveWord.tag as? TextWatcher)?.also {
                etLeaveWord.removeTextChangedListener(it)
            }
            etLeaveWord.setText(orderStore.remark)
            val textWatcher=object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Each edit is stored on the order data, so getRemarkJson picks it up without
                    // reading any views.
                    orderStore.remark=s.toString()

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            }
            etLeaveWord.addTextChangedListener(textWatcher)
            // The tag keeps the watcher so the next bind of this view can detach it.
            etLeaveWord.tag=textWatcher


        }


        val invoice = order?.orderStoreList?.storeInvoiceType
        // The invoice button is hidden when storeInvoiceType is null, empty or "0". This runs even
        // when the order or its store is null.
        if (invoice.isNullOrEmpty() || invoice=="0") {
            view.findViewById<LinearLayout>(R.id.btnInvoice).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.btnInvoice).visibility = View.VISIBLE
        }
        if (invoice=="0"){
            view.findViewById<LinearLayout>(R.id.btnInvoice).visibility = View.GONE

        }

        //如果是 从主界面点击立即购买的则显示编辑框
        (view.findViewById<ConstraintLayout>(R.id.editNumLayout)).visibility=if ((context as OrderConfirmUI).getIsShopCar()) View.GONE else View.VISIBLE

        view.findViewById<EditText>(R.id.etNum).setText(order?.orderGoods!![0].quantity!!)

        // The count never drops below 1; for example, 2 goes to 1 and a further tap is ignored.
        // Adding has no upper limit. The cast on the line above smart-casts the val context, so
        // setOrderGoodsNum resolves on OrderConfirmUI.
        view.findViewById<ImageView>(R.id.btnPrune).setOnClickListener {
            if (number>1){
                number -= 1
                context.setOrderGoodsNum(number)
            }
        }
        view.findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            number += 1
            context.setOrderGoodsNum(number)
        }
    }

    private fun bindTotal(holder: RecyclerHolder) {
        val view = holder.itemView
        // Each total falls back to "0.00" when orderPay or the field is null; the coupon total is
        // prefixed with "-".
        view.findViewById<TextView>(R.id.tvGoodsTotal).text = context.getString(R.string.dollar) + (data.orderPay?.goodsAmount ?: "0.00")
        view.findViewById<TextView>(R.id.tvCarriageTotal).text = context.getString(R.string.dollar)+ (data.orderPay?.expressFee ?: "0.00")
        view.findViewById<TextView>(R.id.tvCouponTotal).text = "-" + context.getString(R.string.dollar)+  (data.orderPay?.couponAmount ?: "0.00")
    }


}
