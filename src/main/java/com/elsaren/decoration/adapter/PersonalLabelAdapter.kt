/*
 * Displays a list of plain strings as tags. Each string is written as it is into tvTag of an
 * inflated item_decoration_personal_tag row. There is no click handling, so the list is for
 * display only.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.decoration.R
import kotlinx.android.synthetic.main.item_decoration_personal_tag.view.*

class PersonalLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_personal_tag,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        holder.itemView.tvTag.text=bean
    }

}
