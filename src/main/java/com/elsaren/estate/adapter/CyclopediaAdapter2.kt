/*
 * Lists cyclopedia categories as plain name rows with a single selection and reports the chosen
 * category through categoryClick. resetNotify selects and reports the first item, or reports null
 * for an empty list. A tap on an unselected row moves the selection there and rebinds all rows.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.bean.CyclopediaBean
import kotlinx.android.synthetic.main.item_estate_cyclopedia_category2.view.*

class CyclopediaAdapter2(mContext: Context, val categoryClick: (CyclopediaBean.CyclopediaCategory?) -> Unit) :
        BaseRecyclerAdapter<CyclopediaBean.CyclopediaCategory>(mContext, null) {
    private var selectBean: CyclopediaBean.CyclopediaCategory? = null


    override fun resetNotify(resetBeans: List<CyclopediaBean.CyclopediaCategory>?) {
        super.resetNotify(resetBeans)
        // Cleared first so that an empty list leaves nothing highlighted.
        selectBean = null
        if (resetBeans.isNullOrEmpty()) {
            categoryClick(null)
        } else {
            resetBeans!!
            selectBean = resetBeans[0]
            categoryClick(selectBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_cyclopedia_category2, parent, false)
        return RecyclerHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: CyclopediaBean.CyclopediaCategory) {
        holder.itemView.isSelected = bean == selectBean
        holder.itemView.tvName.text = bean.name
        holder.itemView.setOnClickListener {
            // isSelected was set from selectBean at bind time, so tapping the selected row neither
            // reports it again nor rebinds.
            if (holder.itemView.isSelected) {
                return@setOnClickListener
            }
            selectBean = bean
            categoryClick(bean)
            notifyDataSetChanged()
        }
    }
}
