/*
 * Lists plain strings as history tags, one row per string, inflating the tag layout and writing
 * the row's string into its tvTag text.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

class EstateHistoryTagAdapter(mContext: Context)  : BaseRecyclerAdapter<String>(mContext, null)  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_estate_tag_history, parent, false)
        return RecyclerHolder(view)
    }

    /**
     * getItem reads the base adapter's list, so the count and the text both follow whatever list
     * the base class holds.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        holder.setText(R.id.tvTag, getItem(position))
    }
}
