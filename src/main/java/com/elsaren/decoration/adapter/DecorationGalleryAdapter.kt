/*
 * Binds gallery picture entries to rows of the item_decoration_gallery layout. Each row shows the
 * title, the logo image and a circular avatar, and tapping it opens GalleryPreviewUI with that
 * picture's id. Rows are inflated against their parent without attaching, because the list
 * attaches them itself.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.GalleryPictureBean
import com.elsaren.decoration.ui.GalleryPreviewUI
import kotlinx.android.synthetic.main.item_decoration_gallery.view.*

class DecorationGalleryAdapter(mContext:Context):BaseRecyclerAdapter<GalleryPictureBean.GalleryPicture>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_gallery,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: GalleryPictureBean.GalleryPicture) {
        holder.itemView.tvName.text=bean.title
        BaseGlideApp.load(mContext,bean.logo,holder.itemView.ivIcon)
        BaseGlideApp.loadCircleAvatar(mContext,bean.refAvatar,holder.itemView.ivAvatar)
        // The listener is replaced on each bind, so a recycled row always opens the picture it
        // currently shows rather than an earlier one.
        holder.itemView.setOnClickListener { GalleryPreviewUI.start(mContext,bean.id) }
    }
}
