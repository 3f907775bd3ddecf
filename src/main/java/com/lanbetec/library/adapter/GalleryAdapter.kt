/*
 * Shows image paths as grid cells with selection toggled from each cell's check view. The
 * OnChooseChangeListener owns the selection; this adapter stores none and asks containsKey on each
 * bind. A tap elsewhere on the cell opens PreviewUI with a one-element list holding only that
 * path.
 */
package com.lanbetec.library.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.GlideUtil
import com.lanbetec.library.ui.PreviewUI

class GalleryAdapter(context: Context, private val listener: OnChooseChangeListener)
    : BaseRecyclerAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        val ivImage = holder.getView(R.id.ivImage) as ImageView
        // This is set on every bind, so a recycled holder never keeps the previous path's selected
        // state or overlay.
        holder.itemView.isSelected = listener.containsKey(bean)
        GlideUtil.load(mContext, bean, ivImage)
        // Selected images get a darker overlay
        if (holder.itemView.isSelected) {
            ivImage.setColorFilter(Color.parseColor("#55000000"))
        } else {
            ivImage.setColorFilter(Color.parseColor("#22000000"))
        }
        holder.setOnClickListener(R.id.check,View.OnClickListener {
            if (holder.itemView.isSelected) {
                listener.remove(bean)
            } else {
                listener.add(bean)
            }
            // The listener has already been updated here, so the rebind reads the new containsKey
            // result and flips the overlay. The position is read at click time, not bind time.
            notifyItemChanged(holder.adapterPosition)
        })

        holder.itemView.setOnClickListener(View.OnClickListener {
            PreviewUI.start(mContext, mutableListOf(bean))
        })
    }

    interface OnChooseChangeListener {
        fun remove(path: String)
        fun add(path: String)
        fun containsKey(path: String): Boolean
    }
}
