/*
 * Shows transaction records as read-only rows. Each TransactionBean.TransactionRecord sets the
 * amount, name and date text in an item_financial_my_transaction view.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.financial.R
import com.elsaren.financial.bean.TransactionBean

class MyTransactionAdapter(context: Context):BaseRecyclerAdapter<TransactionBean.TransactionRecord>(context){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_financial_my_transaction, parent, false)
        return RecyclerHolder(itemView)
    }

    /**
     * No click listener is set, so tapping a row does nothing. All three values are assigned
     * straight from the bean without formatting, so any sign or currency must already be in the
     * strings.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, bean: TransactionBean.TransactionRecord) {
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = bean.amount
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
    }
}
