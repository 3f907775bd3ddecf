/*
 * Lists stored image paths read-only, loading each one through the app's Glide wrapper with the
 * delete button hidden. A tap turns every stored path into a full URL by formatting it into
 * BaseGlideApp.ossUrl. It then opens the preview at the tapped index.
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
import com.lanbetec.library.ui.PreviewUI
import com.fensator.app.config.glide.BaseGlideApp

class ImageOssAdapter(context: Context, paths: MutableList<String>?) : BaseRecyclerAdapter<String>(context, paths) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_jiajiale_gallery, parent, false)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        holder.itemView.findViewById<ImageView>(R.id.btnDel).visibility = View.GONE
        BaseGlideApp.load(mContext, bean, holder.itemView.findViewById<ImageView>(R.id.ivImage))

        holder.itemView.setOnClickListener {
            // preview needs the full storage urls, not the stored paths
            val list = arrayListOf<String>()
            // A null list leaves the preview list empty.
            datas?.let {
                for (path in it) {
                    list.add(String.format(BaseGlideApp.ossUrl, path))
                }
            }
            // adapterPosition is read when the tap happens, so it matches the row's current index
            // rather than the index it was bound at.
            PreviewUI.start(mContext, list, holder.adapterPosition)
        }
    }
}
