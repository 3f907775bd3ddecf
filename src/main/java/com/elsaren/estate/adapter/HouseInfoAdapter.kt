/*
 * Shows KeyValue pairs as two-column rows. Each bound item writes its key into tvKey and its value
 * into tvValue of an item_estate_house_info row inflated for that holder. No click listener is set
 * on the rows here.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.elsaren.estate.R

class HouseInfoAdapter(context: Context) : BaseRecyclerAdapter<KeyValue>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_house_info, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
        holder.itemView.findViewById<TextView>(R.id.tvKey).run {
            text = bean.key
        }
        holder.itemView.findViewById<TextView>(R.id.tvValue).run {
            text = bean.value
        }
    }
}
