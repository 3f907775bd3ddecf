/*
 * Read-only grid of remote image names: each row loads through BaseGlideApp and hides its delete
 * button, so nothing can be removed here.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.lanbetec.library.ui.PreviewUI
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R

class EmailImageRemoteAdapter(context: Context, beans: MutableList<String>?) : BaseRecyclerAdapter<String>(context, beans) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_mall_email_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        BaseGlideApp.load(mContext, getItem(position), holder.itemView.findViewById<ImageView>(R.id.ivIcon))
        holder.itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.GONE
        // Preview needs full addresses, so on each tap every stored name is formatted into a fixed
        // URL template, and the tapped position is passed unchanged because the list order is
        // kept.
        holder.itemView.findViewById<ImageView>(R.id.ivIcon).setOnClickListener {
            val beans = mutableListOf<String>()
            datas!!.forEach { beans.add(String.format("https://images.example/%s", it)) }
            PreviewUI.start(mContext, beans, position)
        }
    }
}
