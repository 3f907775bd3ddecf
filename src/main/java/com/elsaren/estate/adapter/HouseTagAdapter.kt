/*
 * Shows a list of strings as tags, with one item_estate_tag_home view per string. The list may be
 * given at construction or left null.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

class HouseTagAdapter(mContext: Context, beans: List<String>? = null) : BaseRecyclerAdapter<String>(mContext, beans) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_estate_tag_home, parent, false)
        )
    }

    /**
     * Binds by position rather than by bean, so the tag text comes from getItem(position).
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        holder.setText(R.id.tvTag, getItem(position))
    }
}
