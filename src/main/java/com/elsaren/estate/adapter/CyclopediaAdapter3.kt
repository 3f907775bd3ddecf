/*
 * Lists cyclopedia categories by name with no selection state, and passes the tapped row's
 * category to categoryClick.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.bean.CyclopediaBean
import kotlinx.android.synthetic.main.item_estate_cyclopedia_category3.view.*

class CyclopediaAdapter3(mContext: Context, val categoryClick: (CyclopediaBean.CyclopediaCategory) -> Unit) :
        BaseRecyclerAdapter<CyclopediaBean.CyclopediaCategory>(mContext, null) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_cyclopedia_category3, parent, false)
        return RecyclerHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: CyclopediaBean.CyclopediaCategory) {
        holder.itemView.tvName.text = bean.name
        // The listener is replaced on each bind, so a recycled row always reports the bean it
        // currently shows, never one it held before.
        holder.itemView.setOnClickListener {
            categoryClick(bean)
        }
    }
}
