/*
 * Displays text labels, one row per string. The list is optional when constructing the adapter and
 * is handed straight to BaseRecyclerAdapter.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.app.R

class LabelAdapter(context: Context, labels: List<String>? = null) :
        BaseRecyclerAdapter<String>(context, labels) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_label, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        // Binding does no formatting: each string is written as it is into tvLabel.
        holder.itemView.findViewById<TextView>(R.id.tvLabel).text = bean
    }
}
