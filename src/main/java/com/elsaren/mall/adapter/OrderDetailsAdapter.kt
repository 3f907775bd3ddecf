/*
 * Renders an order's detail screen as a single list: position 0 is a header (status, delivery
 * address, counterpart), the last position is a footer (fees, totals, order number and date), and
 * every position in between is one ordered good. Goods rows read `orderGoods[position - 1]`, so
 * header and footer shift the index by one. Which counterpart the header shows comes from the
 * global `MallApplication.currentPersonalType`, while the evaluate button uses the constructor's
 * `personalType`. Click handlers open the store page, a P2P chat, the evaluation screen or the
 * commodity page.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.OrderDetailsBean
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.enum_.PersonalType
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.EvaluateUI
import com.elsaren.mall.ui.StoreDetailsUILIn

import java.util.HashMap

/**
 * `data` is a `var`, but assigning it redraws nothing on its own; RecyclerView only rebinds rows
 * after one of its notify calls.
 */
class OrderDetailsAdapter (val context: Context, var data: OrderDetailsBean.Data, val personalType: PersonalType):RecyclerView.Adapter<RecyclerHolder>(){

    /**
     * These values only need to be distinct and agree with the branches in `onCreateViewHolder`
     * and `onBindViewHolder`.
     */
    private val headerType = 0
    private val itemType = 1
    private val footerType = 2

    override fun getItemCount(): Int {
        // Two rows are added for header and footer. For example, 3 goods give 5 rows, and a null
        // goods list gives 2 rows with no goods rows.
        return (data.orderGoods?.size?:0) + 2
    }

    /**
     * `0` is tested before `itemCount-1`. Because the count is never below 2, the header and
     * footer never share a position.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position){
            0-> headerType
            // With 3 goods, position 4 is the footer and positions 1 to 3 are goods rows.
            itemCount-1-> footerType
            else-> itemType
        }
    }

    /**
     * The `else` branch inflates the footer layout for any type other than header or item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return when(viewType){
            headerType-> RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_order_details_header, parent, false))
            itemType-> RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_order_commodity, parent, false))
            else-> RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_order_details_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        when(getItemViewType(position)){
            headerType->{
                holder.itemView.findViewById<TextView>(R.id.tvSurplusDate).visibility = View.GONE
                // Statuses not listed here, such as `OrderStatus.UnEvaluate`, leave `tvStatus` and
                // `tvHint` showing the layout default or a recycled view's earlier text.
                when (data.orderInfo?.status) {
                    OrderStatus.Cancel.status -> {
                        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = OrderStatus.Cancel.text
                        holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.Cancel.text
                    }
                    OrderStatus.UnPay.status -> {
                        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = OrderStatus.UnPay.text
                        holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.UnPay.text
                    }
                    OrderStatus.Paid.status -> {
                        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = OrderStatus.Paid.text
                        holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.Paid.text
                    }
                    OrderStatus.UnReceive.status -> {
                        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = OrderStatus.UnReceive.text
                        holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.UnReceive.text
                    }
                    OrderStatus.AfterSale.status -> {
                        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = OrderStatus.AfterSale.text
                        holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.AfterSale.text
                    }
                    OrderStatus.RefundSuccess.status -> {
                        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = OrderStatus.RefundSuccess.text
                        holder.itemView.findViewById<TextView>(R.id.tvHint).text = OrderStatus.RefundSuccess.text
                    }
                }
                holder.itemView.findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.VISIBLE
                // String templates print a null field as the literal text "null". With a single
                // "%s", `String.format` returns the built string unchanged.
                holder.itemView.findViewById<TextView>(R.id.tvRecipients).text = String.format("%s", "${data.orderAddress?.consignee}(${data.orderAddress?.mobile})")
                holder.itemView.findViewById<TextView>(R.id.tvAddress).text = String.format("%s", "${data.orderAddress?.province}${data.orderAddress?.city}${data.orderAddress?.district}${data.orderAddress?.address}")
                // This branch uses the app-wide type rather than the constructor's `personalType`,
                // so the two can disagree. A buyer sees the store, and anyone else sees the other
                // party's avatar and nickname.
                if (MallApplication.currentPersonalType == PersonalType.Buyer){
                    BaseGlideApp.load(context, data.orderInfo?.storeLogo, holder.itemView.findViewById(R.id.ivStoreIcon))
                    holder.itemView.findViewById<TextView>(R.id.tvStoreName).text = data.orderInfo?.storeName
                    holder.itemView.findViewById<LinearLayout>(R.id.btnStore).setOnClickListener{
                        StoreDetailsUILIn.start(context, data.orderInfo?.storeId)
                    }
                }else{
                    BaseGlideApp.load(context, data.orderInfo?.headIcon, holder.itemView.findViewById(R.id.ivStoreIcon))
                    holder.itemView.findViewById<TextView>(R.id.tvStoreName).text = data.orderInfo?.nickName
                    holder.itemView.findViewById<LinearLayout>(R.id.btnStore).setOnClickListener{
                        // The `menuType` annotation is handed to the chat UI together with the
                        // counterpart's `imId`.
                        val annotation = HashMap<String, String>()
                        annotation["menuType"] = "Other"
                        NimUIKit.startChatUI(context, SessionTypeEnum.P2P, data.orderInfo?.imId, annotation)
                    }
                }
            }
            footerType->{
                holder.itemView.findViewById<LinearLayout>(R.id.platformInfoLayout).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.qrCodeLayout).visibility = View.GONE
                // A null `expressFee` is printed as "null" after the currency symbol.
                holder.itemView.findViewById<TextView>(R.id.tvDeliveryCost).text = String.format(context.getString(R.string.dollar)+data.orderInfo?.expressFee)
                // The discount text is set only when the amount is above zero. With a zero or null
                // amount, the view keeps whatever text it already held.
                data.orderInfo?.couponAmount?.toDouble()?.let {
                    if (it>0){
                        holder.itemView.findViewById<TextView>(R.id.tvStoreDiscount).text = String.format("-"+context.getString(R.string.dollar)+it)
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.tvSmallTotal).text = String.format(context.getString(R.string.dollar)+data.orderInfo?.realAmount)
                holder.itemView.findViewById<TextView>(R.id.tvTotal).text = String.format(context.getString(R.string.dollar)+data.orderInfo?.orderAmount)
                // The platform discount follows the same rule: it is written only for positive
                // amounts, prefixed with "-".
                data.orderInfo?.platformCouponAmount?.toDouble()?.let {
                    if (it>0){
                        holder.itemView.findViewById<TextView>(R.id.tvPlatformDiscount).text = String.format("-"+context.getString(R.string.dollar)+it)
                    }
                }
                // The order code and creation date are passed as format arguments to localized
                // string resources.
                holder.itemView.findViewById<TextView>(R.id.tvOrderNumber).text = context.getString(R.string.mall_ui_order_number, data.orderInfo?.code)
                holder.itemView.findViewById<TextView>(R.id.tvOrderDate).text = context.getString(R.string.mall_ui_order_date, data.orderInfo?.createDate)
            }
            else->{
                // Goods rows exist only when `orderGoods` has entries, so the list is non-null
                // here. For example, position 1 reads `orderGoods[0]`.
                val bean = data.orderGoods!![position-1]
                // The button's visibility changes only for a buyer on an order awaiting
                // evaluation. In every other case it keeps its layout default or recycled state.
                if (OrderStatus.UnEvaluate.status == data.orderInfo?.status && personalType == PersonalType.Buyer){
                    // The button is shown only when `isComment` is exactly the string "0". Any
                    // other value hides it.
                    if (bean.isComment == "0"){
                        holder.itemView.findViewById<TextView>(R.id.btnEvaluate).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.btnEvaluate).setOnClickListener {
                            // The `!!` operators throw if `orderInfo` or `orderId` is null at the
                            // moment of the click, not at bind time.
                            EvaluateUI.start(context, 0,
                                    data.orderInfo!!.orderId!!, bean)
                        }
                    }else{
                        holder.itemView.findViewById<TextView>(R.id.btnEvaluate).visibility = View.GONE
                    }
                }
                BaseGlideApp.load(context, bean.picture, holder.itemView.findViewById(R.id.ivCommodityIcon))
                holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.goodsName
                holder.itemView.findViewById<TextView>(R.id.tvSku).text = bean.attributeText
                holder.itemView.findViewById<TextView>(R.id.tvPrice).text = String.format(context.getString(R.string.dollar)+bean.price)
                // The quantity is prefixed with "x", so a quantity of 2 shows as "x2".
                holder.itemView.findViewById<TextView>(R.id.tvNum).text = String.format("x"+bean.quantity)

                // Tapping anywhere on a goods row opens that good's detail page by `goodsId`.
                holder.itemView.setOnClickListener(OnMultiClickListener {
                    CommodityDetailsUI.start(context, bean.goodsId)
                })
            }

        }
    }


}
