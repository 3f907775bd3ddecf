/*
 * Binds each order row of a mall order list. The header shows the store when the viewer is a buyer
 * and the other party's avatar and nickname otherwise, followed by the amount, the goods count, a
 * status hint and up to three action buttons chosen by the order status. Most button taps are
 * passed to menuClick with the row's position and an OrderMenu value, while the share button opens
 * SpellDetailsUI directly. A nested RecyclerView shows the order's goods through an
 * OrderCommodityAdapter that is created once per row view and refilled on every bind. Tapping the
 * row or its goods opens the order details.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.R
import com.elsaren.mall.bean.OrderBean
import com.elsaren.mall.enum_.OrderMenu
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.enum_.PersonalType
import com.elsaren.mall.ui.OrderDetailsUIXiu
import com.elsaren.mall.ui.SpellDetailsUI
import com.elsaren.mall.ui.StoreDetailsUILIn

/**
 * personalType picks the header content and, for anyone other than Buyer, hides every action
 * button. menuClick gets the clicked row's adapter position and the chosen OrderMenu action.
 */
class OrderListAdapter(context: Context,
                       val personalType: PersonalType,
                       val menuClick: (Int, OrderMenu) -> Unit) :
        BaseRecyclerAdapter<OrderBean.Order>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_list, parent, false)
        )
    }

    /**
     * Row views are recycled, so this method resets and rewrites every view it touches, including
     * visibility, text and listeners, each time it binds an order.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, bean: OrderBean.Order) {
        if (personalType == PersonalType.Buyer) {
            BaseGlideApp.load(mContext, bean.orderList?.storeLogo, holder.itemView.findViewById<ImageView>(R.id.ivStoreIcon))
            holder.itemView.findViewById<TextView>(R.id.tvStoreName).text = bean.orderList?.storeName
            holder.itemView.findViewById<LinearLayout>(R.id.btnStore).setOnClickListener {
                StoreDetailsUILIn.start(mContext, bean.orderList?.storeId)
            }
        } else {
            BaseGlideApp.load(mContext, bean.orderList?.headIcon, holder.itemView.findViewById<ImageView>(R.id.ivStoreIcon))
            holder.itemView.findViewById<TextView>(R.id.tvStoreName).text = bean.orderList?.nickName
            holder.itemView.findViewById<LinearLayout>(R.id.btnStore).setOnClickListener {
                // For non-buyers the header opens a one-to-one NIM chat with the order's imId,
                // passing an extra map whose menuType is set to "Other".
                val map = HashMap<String, Any>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(mContext, SessionTypeEnum.P2P, bean.orderList?.imId, map)
            }
        }
        // Puts the dollar string resource directly in front of orderAmount with no formatting, so
        // an amount of 12.5 shows as that resource followed by "12.5".
        holder.setText(R.id.tvPrice, mContext.getString(R.string.dollar) + bean.orderList?.orderAmount)
        // The count is the size of orderGoods, and the text falls back to "0" when that list is
        // null.
        holder.itemView.findViewById<TextView>(R.id.tvCommodityNum)
                .text = mContext.getString(R.string.mall_ui_order_list_commodity_num, bean.orderGoods?.size?.toString() ?: "0")

        // Makes the layout and all three buttons visible again before the status branches hide
        // what they do not need. Without this, a recycled view last bound as Paid, with its layout
        // gone, would keep its buttons hidden for an UnPay order.
        holder.itemView.findViewById<LinearLayout>(R.id.btnLayout).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.btn1).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.VISIBLE

        // Compares the raw status against each OrderStatus entry's status value in turn. The first
        // match sets tvHint and decides which buttons stay visible.
        val status = bean.orderList?.status
        // A cancelled order keeps only btn2, which deletes the order.
        if (status == OrderStatus.Cancel.status) {//已取消
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.Cancel.text
            holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn2).setText(R.string.mall_ui_order_list_btn_delete)
            holder.itemView.findViewById<TextView>(R.id.btn2).setOnClickListener {
                // adapterPosition is read when the button is clicked, not when the row is bound,
                // so the callback gets the row's current position even after items are inserted or
                // removed.
                menuClick(holder.adapterPosition, OrderMenu.Delete)
            }
        } else if (status == OrderStatus.UnPay.status) {//待付款
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.UnPay.text
            holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn2).setText(R.string.mall_ui_order_list_btn_cancel)
            holder.itemView.findViewById<TextView>(R.id.btn1).setText(R.string.mall_ui_order_list_btn_pay)
            holder.itemView.findViewById<TextView>(R.id.btn1).setOnClickListener {
                menuClick(holder.adapterPosition, OrderMenu.toPay)
            }
            holder.itemView.findViewById<TextView>(R.id.btn2).setOnClickListener {
                menuClick(holder.adapterPosition, OrderMenu.Cancel)
            }
        } else if (status == OrderStatus.Paid.status) {//已支付
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.Paid.text
            holder.itemView.findViewById<LinearLayout>(R.id.btnLayout).visibility = View.GONE
        } else if (status == OrderStatus.UnShare.status) {//待分享
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.UnShare.text
            holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn2).setText(R.string.mall_ui_order_list_btn_cancel)
            holder.itemView.findViewById<TextView>(R.id.btn1).text = "去分享"
            holder.itemView.findViewById<TextView>(R.id.btn1).setOnClickListener {
                SpellDetailsUI.start(mContext, bean.orderList!!.assembleId)
            }
            holder.itemView.findViewById<TextView>(R.id.btn2).setOnClickListener {
                menuClick(holder.adapterPosition, OrderMenu.Cancel)
            }
        } else if (status == OrderStatus.UnReceive.status) {//待收货
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.UnReceive.text
            holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn1).setText(R.string.mall_ui_order_list_btn_receive)
            holder.itemView.findViewById<TextView>(R.id.btn1).setOnClickListener {
                menuClick(holder.adapterPosition, OrderMenu.Received)
            }
        } else if (status == OrderStatus.UnEvaluate.status) {//待评价
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.UnEvaluate.text
            holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn2).setText(R.string.mall_ui_order_list_btn_delete)
            holder.itemView.findViewById<TextView>(R.id.btn2).setOnClickListener {
                menuClick(holder.adapterPosition, OrderMenu.Delete)
            }
        } else if (status == OrderStatus.AfterSale.status) {//售后中
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.AfterSale.text
            holder.itemView.findViewById<LinearLayout>(R.id.btnLayout).visibility = View.GONE
        } else if (status == OrderStatus.RefundSuccess.status) {//退款成功
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.RefundSuccess.text
            holder.itemView.findViewById<LinearLayout>(R.id.btnLayout).visibility = View.GONE
        } else if (status == OrderStatus.Finish.status) {//已完成
            holder.itemView.findViewById<TextView>(R.id.btn1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.Finish.text
            holder.itemView.findViewById<TextView>(R.id.btn2).setText(R.string.mall_ui_order_list_btn_delete)
            holder.itemView.findViewById<TextView>(R.id.btn2).setOnClickListener {
                menuClick(holder.adapterPosition, OrderMenu.Delete)
            }
        } else {
            // Any status not matched above shows no buttons, and tvHint is cleared.
            holder.itemView.findViewById<TextView>(R.id.tvHint).text = ""
            holder.itemView.findViewById<LinearLayout>(R.id.btnLayout).visibility = View.GONE
        }
        //商家动作隐藏
        if (personalType != PersonalType.Buyer) {
            // This runs after the status branches, so it overrides them and hides all actions for
            // non-buyers whatever the status.
            holder.itemView.findViewById<LinearLayout>(R.id.btnLayout).visibility = View.GONE
        }


        // The same listener is used for the row itself and for touches on the nested goods list,
        // so both open the details screen for this orderId with the current personalType.
        val listener = View.OnClickListener {
            OrderDetailsUIXiu.start(mContext, bean.orderList!!.orderId, personalType)
        }


        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // The nested adapter is kept on the recycled RecyclerView, so on later binds the view is
        // reused and only its data is replaced.
        var adapter = recyclerView.adapter as OrderCommodityAdapter?
        if (adapter == null) {
            // Setup that runs only the first time this row view is bound. Nested scrolling is
            // turned off so that the inner list does not scroll on its own inside the outer list.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.isNestedScrollingEnabled = false
            adapter = OrderCommodityAdapter(mContext)
            recyclerView.adapter = adapter
        }
        // Hands this order's goods to the reused adapter and gives it the details listener,
        // replacing whatever the previous order bound to this view had set.
        adapter.resetNotify(bean.orderGoods)
        adapter.interceptTouch(listener)

        holder.itemView.setOnClickListener(listener)
    }
}
