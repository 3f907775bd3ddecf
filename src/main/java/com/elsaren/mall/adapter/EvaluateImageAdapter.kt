/*
 * Editable grid of review image paths, capped at maxSize (9 by default), with a trailing add tile
 * shown only while fewer than maxSize paths are stored. getItemCount adds the tile's slot, and
 * onBindViewHolder detects it as the last position, pads it and wires it to addClick. Other rows
 * show a rounded image, a delete button and a PreviewUI launch.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.GlideUtil
import com.base.library.view.ProportionImageView
import com.lanbetec.library.ui.PreviewUI
import com.elsaren.mall.R

/**
 * 项目描述: 商品评价用图库
 */
class EvaluateImageAdapter(
    context: Context,
    val maxSize: Int = 9,
    val addClick: () -> Unit
) : BaseRecyclerAdapter<String>(context) {
    /**
     * With 4 paths this yields 5 rows, the fifth being the add tile; with 9 or more it yields 9
     * and the tile is gone.
     */
    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()
        if (itemCount >= maxSize){
            return maxSize
        } else {
            ++itemCount
        }
        return itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_mall_edit_evaluate_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (position == itemCount - 1 && super.getItemCount() < maxSize){
            holder.itemView.findViewById<ProportionImageView>(R.id.ivIcon).setImageResource(R.mipmap.mall_evaluate_add)
            holder.itemView.findViewById<ProportionImageView>(R.id.ivIcon).setPadding(45, 45, 45, 45)
            holder.itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.GONE
            holder.itemView.findViewById<ProportionImageView>(R.id.ivIcon).setOnClickListener { addClick() }
        } else {
            // Rows are recycled, so the 45-pixel padding set on an add tile must be cleared here,
            // or a reused view would show a shrunken image.
            holder.itemView.findViewById<ProportionImageView>(R.id.ivIcon).setPadding(0, 0, 0, 0)
            GlideUtil.loadRound(mContext, getItem(position), holder.itemView.findViewById<ProportionImageView>(R.id.ivIcon), 10f)
            holder.itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.btnDelete).setOnClickListener { remove(position) }
            holder.itemView.findViewById<ProportionImageView>(R.id.ivIcon).setOnClickListener {
                PreviewUI.start(mContext, datas!!, position)
            }
        }
    }
}
