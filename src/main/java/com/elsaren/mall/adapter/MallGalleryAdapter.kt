/*
 * Shows image paths as rounded thumbnails, optionally capped at max items. Paths get a fixed base
 * address prepended before reaching the base adapter, and tapping a thumbnail opens a full preview
 * at its position.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.GlideUtil
import com.lanbetec.library.ui.PreviewUI
import com.elsaren.mall.R
import kotlin.math.min

/**
 * 图片布局管理类
 */
open class MallGalleryAdapter(context: Context,val max:Int=-1) : GalleryAdapter(context,null) {
    override fun getItemCount(): Int {
        var count=super.getItemCount();
        // -1 means no limit; with max 3 and 5 images, 3 rows show.
        if(max!=-1){
            count=min(count,max)
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        GlideUtil.loadRound(mContext,bean,holder.getView<ImageView>(R.id.ivImage),5f)

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The preview gets datas as a whole, which the cap in getItemCount does not
                // shorten.
                PreviewUI.start(mContext,datas!!,holder.adapterPosition)
            }
        })
    }

    override fun resetNotify(resetBeans: List<String>?) {
        super.resetNotify(processPath(resetBeans))
    }
    override fun addNotify(addBeans: List<String>?) {
        super.addNotify(processPath(addBeans))
    }

    /**
     * 处理图片路径
     */
    private fun processPath(beans:List<String>?):MutableList<String>{
        // A null list yields an empty one, so the base adapter is never handed null.
        var lits:MutableList<String> = mutableListOf()
        beans?.let {
            for (p in it){
                lits.add(String.format("%s%s","https://images.example/",p))
            }
        }
        return lits;
    }
}
