/*
 * Shows KeyValue keys as a strip of tags where one tag is selected: the row whose index equals
 * selectPosition is drawn as selected. Tapping a row stores its index, reports it through click,
 * and then rebinds every row so the old highlight goes away. Callers can also move the highlight
 * with setPositon.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.elsaren.estate.R

class RvTagAdapter(context: Context, val click: (Int) -> Unit) : BaseRecyclerAdapter<KeyValue>(context) {

    /**
     * Index of the highlighted tag. It starts at 0, so the first tag is selected before any tap or
     * setPositon call.
     */
    private var selectPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.item_estate_house_banner_tag, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val value = getItem(position)!!
        holder.itemView.findViewById<TextView>(R.id.tvKey).text = value.key
        holder.itemView.findViewById<TextView>(R.id.tvKey).isSelected = selectPosition==position
        // The lambda keeps the position from the time of binding. notifyDataSetChanged rebinds all
        // rows so that the isSelected flags match the new index.
        holder.itemView.setMultipleClick {
            selectPosition = position
            click(position)
            notifyDataSetChanged()
        }
    }



    /**
     * An index at or above the item count leaves the selection as it is, but the list is refreshed
     * either way. For example, with 3 items, setPositon(2) selects the last tag and setPositon(5)
     * keeps the old one.
     */
    fun setPositon(position: Int) {
        if (position < super.getItemCount()) {
            selectPosition = position
        }
        notifyDataSetChanged()
    }
}
