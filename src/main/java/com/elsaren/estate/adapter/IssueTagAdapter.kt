/*
 * Shows question tags as a list of strings, with one item_estate_tag_home view per tag. The list
 * must be passed at construction but may be null.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

class IssueTagAdapter(mContext: Context, tags: List<String>?) : BaseRecyclerAdapter<String>(mContext, tags) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_estate_tag_home, parent, false)
        )
    }

    /**
     * Binds by position, so each tag's text comes from getItem(position).
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        holder.setText(R.id.tvTag, getItem(position))
    }
}
