/*
 * Lists towns with their name, introduction and picture, and opens the town's detail screen when a
 * row is tapped. Only the bound town's townId is passed to TownDetailsUI.start, so the detail
 * screen works from that id.
 */
package com.elsaren.travel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.travel.R
import com.elsaren.travel.bean.TravelTownListBean
import com.elsaren.travel.ui.TownDetailsUI

class TownAdapter(context: Context) : BaseRecyclerAdapter<TravelTownListBean.TownListList>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_travel_town, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: TravelTownListBean.TownListList) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.introduce
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))
        // The listener is set again on every bind, so a recycled row opens the town it was last
        // bound to.
        holder.itemView.setOnClickListener {
            TownDetailsUI.start(mContext, bean.townId)
        }
    }
}
