/*
 * Renders Loans as credit cards showing a title, an amount, a go button that opens
 * FinancialLoansApplyUI and a two-column nested grid of the loan's labels; tapping elsewhere on
 * the card opens LoansDetailsUI.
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
import com.elsaren.financial.bean.Loans
import com.elsaren.financial.ui.FinancialLoansApplyUI
import com.elsaren.financial.ui.LoansDetailsUI

class LoansCreditAdapter(context: Context) : BaseRecyclerAdapter<Loans>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_card, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Loans) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = bean.amount
        holder.setOnClickListener(R.id.btnGo) {
            FinancialLoansApplyUI.start(mContext, bean.id)
        }
        val descRecycler = holder.itemView.findViewById<RecyclerView>(R.id.descRecycler)
        // A null adapter means this card view is freshly inflated; a recycled view already has its
        // grid set up, so only its data needs swapping.
        val descAdapter = descRecycler.adapter as CardDescAdapter?
        if (descAdapter == null) {
            descRecycler.layoutManager = GridLayoutManager(mContext, 2)
            // Nested scrolling is turned off so the inner grid does not take scroll gestures away
            // from the outer list.
            descRecycler.isNestedScrollingEnabled = false
            // Pass touches on the label grid through to the item so the item click still fires
            descRecycler.setOnTouchListener { _, event ->
                holder.itemView.onTouchEvent(event)
            }
            descRecycler.adapter = CardDescAdapter(mContext, bean.labels)
        } else {
            // Reuses the existing grid adapter with the new labels instead of building a new
            // adapter on every bind.
            descAdapter.resetNotify(bean.labels)
        }
        holder.itemView.setOnClickListener {
            LoansDetailsUI.start(mContext, bean.id)
        }
    }
}
