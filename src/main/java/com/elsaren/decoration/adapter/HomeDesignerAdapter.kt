/*
 * Binds Artisan entries to home-page rows with a circular avatar, the name and a location line.
 * Tapping a row opens ArtisanDetailsUI with the artisan's id.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.Artisan
import com.elsaren.decoration.ui.ArtisanDetailsUI
import kotlinx.android.synthetic.main.item_decoration_home_designer.view.*

class HomeDesignerAdapter(mContext:Context):BaseRecyclerAdapter<Artisan>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_home_designer,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Artisan) {
        BaseGlideApp.loadCircleAvatar(mContext,bean.avatar,holder.itemView.ivAvatar)
        holder.itemView.tvName.text=bean.name
        // Province and city are joined with no separator, so the line reads as one string with the
        // province first and the city after it.
        holder.itemView.tvAddress.text=bean.provinceName+bean.cityName
        holder.itemView.setOnClickListener { ArtisanDetailsUI.start(mContext,bean.id) }
    }
}
