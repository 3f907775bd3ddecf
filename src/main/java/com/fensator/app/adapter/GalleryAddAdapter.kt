/*
 * Shows picked image paths in a grid followed by one add slot, capped at max items in total. Every
 * new view starts as the add button, and image rows replace its icon, delete button and click
 * handler when bound. The add row skips binding, so it keeps that setup.
 */
package com.fensator.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.utils.GlideUtil
import com.lanbetec.library.ui.PreviewUI
import kotlin.math.min

class GalleryAddAdapter(context: Context, val max: Int = 9, val addIcon: Int = R.mipmap.jiajiale_gallery_add, val addClick: (list: ArrayList<String>?) -> Unit) : BaseRecyclerAdapter<String>(context) {

    /**
     * With max 9, three images give 4 items with the add slot at index 3. Nine images give min(10,
     * 9) = 9, so the add slot drops out.
     */
    override fun getItemCount(): Int = min(super.getItemCount() + 1, max)

    // the slot after the last image holds the add button
    override fun getItemViewType(position: Int): Int {
        return if (position == (datas?.size ?: 0)) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_jiajiale_gallery, parent, false)
        itemView.findViewById<ImageView>(R.id.ivImage).setImageResource(addIcon)
        itemView.findViewById<ImageView>(R.id.btnDel).visibility = View.GONE
        itemView.setOnClickListener {
            addClick.invoke(datas as ArrayList<String>?)
        }
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // RecyclerView reuses holders only within one view type, so add-slot holders never get
        // image bindings.
        if (getItemViewType(position) == 1) return
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        holder.itemView.findViewById<ImageView>(R.id.btnDel).visibility = View.VISIBLE
        GlideUtil.load(mContext, bean, holder.itemView.findViewById<ImageView>(R.id.ivImage))

        holder.itemView.findViewById<ImageView>(R.id.btnDel).setMultipleClick {
            // adapterPosition is read at tap time, so it follows any shift caused by earlier
            // removals.
            this@GalleryAddAdapter.removeAnim(holder.adapterPosition)
        }
        holder.itemView.setOnClickListener {
            PreviewUI.start(mContext, datas!!, holder.adapterPosition)
        }
    }
}
