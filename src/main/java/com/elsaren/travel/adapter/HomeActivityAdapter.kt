/*
 * Shows home-page activities as rounded pictures with names. Tapping one opens its url in WebUI
 * under a fixed title.
 */
package com.elsaren.travel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.WebUI
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.travel.R
import com.elsaren.travel.bean.ActivityList

class HomeActivityAdapter(context: Context) : BaseRecyclerAdapter<ActivityList>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_home_activity, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ActivityList) {
        // The 4F corner radius is passed straight to loadRound. Each bind sets a fresh listener
        // that captures this bean's url.
        BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon), 4F)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.setOnClickListener {
            // The title is the same for every row; only the url varies.
            WebUI.start(mContext, "主题活动", bean.url)
        }
    }
}
