/*
 * Shows a fixed list of strings, one item_financial_card_desc row per string with the text written
 * into tvDesc; LoansCreditAdapter uses it for the label grid inside each card.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.financial.R

class CardDescAdapter(context: Context, beans: List<String>) : BaseRecyclerAdapter<String>(context, beans) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_card_desc, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        holder.setText(R.id.tvDesc, bean)
    }
}
