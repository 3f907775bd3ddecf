/*
 * Lists towns with their name, introduction and rounded picture. Tapping a row opens TownDetailsUI
 * for its townId.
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
import com.elsaren.travel.bean.TownList
import com.elsaren.travel.ui.TownDetailsUI

class HomeTownAdapter(context: Context) : BaseRecyclerAdapter<TownList>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_home_town, parent, false))
    }

    /**
     * The text is set before the image load starts, so the name and description show while the
     * picture is still loading or if the load fails.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, bean: TownList) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.introduce
        BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon), 4F)
        holder.itemView.setOnClickListener {
            // Keyed by townId rather than a product id, unlike the other home adapters.
            TownDetailsUI.start(mContext, bean.townId)
        }
    }
}
