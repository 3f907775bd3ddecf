/*
 * Binds each Product to a card showing its name, its income rate with a percent sign and a nested
 * grid of its feature labels. The nested grid is built on a holder's first bind and only refilled
 * on later binds. Each bind also wires the card and its button to open screens for that product's
 * id.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.financial.R
import com.elsaren.financial.bean.Product
import com.elsaren.financial.ui.ProductBuyUI
import com.elsaren.financial.ui.ProductDetailsUI

class ProductCardAdapter(context: Context) : BaseRecyclerAdapter<Product>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_card, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Product) {
        holder.itemView.findViewById<TextView>(R.id.btnGo).text = "立即转入"
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvSubTitle).text = "年化收益率"
        // A product with incomeRate "5.2" shows "5.2%".
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = "${bean.incomeRate}%"

        holder.itemView.findViewById<RecyclerView>(R.id.descRecycler).apply {
            // A null adapter means this holder's inner grid has never been set up; a recycled
            // holder keeps its adapter, so the else branch only hands it the new product's labels.
            var descAdapter = this.adapter as CardDescAdapter?
            if (descAdapter == null) {
                // Three columns per row; labelStr holds at most two entries (feature1 and
                // feature2), so one row fits them all.
                layoutManager = GridLayoutManager(mContext, 3)
                // The inner grid stays out of nested scrolling, so the outer list handles scroll
                // gestures.
                isNestedScrollingEnabled = false
                // Forward touches to the card so taps on the labels still hit the item
                setOnTouchListener { _, event ->
                    holder.itemView.onTouchEvent(event)
                }
                adapter = CardDescAdapter(mContext, bean.labelStr)
            } else {
                descAdapter.resetNotify(bean.labelStr)
            }
        }

        // Listeners are set again on every bind so a recycled card opens the product it now shows,
        // not an earlier one.
        holder.itemView.setOnClickListener {
            ProductDetailsUI.start(mContext, bean.id)
        }

        // The button has its own listener, so tapping it opens the purchase screen instead of the
        // card's details screen.
        holder.itemView.findViewById<TextView>(R.id.btnGo).setOnClickListener {
            ProductBuyUI.start(mContext, bean.id)
        }

    }
}
