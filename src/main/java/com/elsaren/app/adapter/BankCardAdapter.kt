/*
 * Lists bank cards. Each card's bank name and code are bound into an item_app_bank_card row, and a
 * tap on the row is reported to the itemClick callback supplied by the owner.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.app.R
import com.elsaren.app.bean.BankCardBean

class BankCardAdapter(context: Context, val itemClick: (item: BankCardBean.BankCard) -> Unit) :
        BaseRecyclerAdapter<BankCardBean.BankCard>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_bank_card, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: BankCardBean.BankCard) {
        // Views are looked up with findViewById on every bind rather than through holder helpers.
        holder.itemView.findViewById<TextView>(R.id.tvBankName).text = bean.bank
        holder.itemView.findViewById<TextView>(R.id.tvBankCode).text = bean.bankCode
        // The listener is replaced on each bind, so a recycled row reports the card it now shows,
        // not the one it held first.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemClick.invoke(bean)
            }
        })
    }
}
