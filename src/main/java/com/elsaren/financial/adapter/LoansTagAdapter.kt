/*
 * Shows loan tags as text rows, one tvTag per string; the tags list may be left out, in which case
 * null is passed to the base adapter.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.financial.R

class LoansTagAdapter(context: Context, tags: List<String>? = null) : BaseRecyclerAdapter<String>(context, tags) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_tag_loans, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        holder.itemView.findViewById<TextView>(R.id.tvTag).text = bean
    }
}
