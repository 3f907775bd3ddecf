/*
 * Shows one row per ImageFolder with its name, picture count and first image as a thumbnail. A tap
 * hands the folder to the folderClick callback given at construction, so the caller decides what
 * opening a folder does.
 */
package com.lanbetec.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.GlideUtil
import com.lanbetec.library.bean.ImageFolder

class GalleryFolderAdapter(context: Context, private val folderClick :((folder:ImageFolder) -> Unit)) : BaseRecyclerAdapter<ImageFolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gallery_folder, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ImageFolder) {
        holder.setText(R.id.tvFolderName, bean.name)
        // The count is the size of picturesPaths, formatted with a fixed suffix.
        holder.setText(R.id.tvFileCounts, String.format("%s张", bean.picturesPaths.size))
        GlideUtil.load(mContext, bean.firstImagePath, holder.getView(R.id.ivIcon) as ImageView)
        holder.itemView.setOnClickListener(View.OnClickListener {
            // Passes the whole folder, not only its path.
            folderClick.invoke(bean)
        })
    }
}
