/*
 * Shows each transaction record as a list row, with its type name, amount and creation date put
 * into the text views unchanged.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.app.R
import com.elsaren.app.bean.RecordBean
import kotlinx.android.synthetic.main.item_app_record.view.*

class RecordAdapter(context: Context) : BaseRecyclerAdapter<RecordBean.Record>(context) {

    // viewType is ignored, so every row uses the same layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_record, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: RecordBean.Record) {
        holder.itemView.tvTitle.text = bean.transactionTypeName
        holder.itemView.tvAmount.text = bean.amount
        holder.itemView.tvDate.text = bean.createDate
    }

}
