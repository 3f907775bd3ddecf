/*
 * Lists floor plans from HouseModelBean.HouseModel items. Each row loads the logo into ivIcon and
 * shows the title, a room-and-area summary and minTotalPrice. A tap opens HouseModelDetailsUI with
 * that plan's id.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.HouseModelBean
import com.elsaren.estate.ui.HouseModelDetailsUI

class HouseModelAdapter(mContext: Context) : BaseRecyclerAdapter<HouseModelBean.HouseModel>(mContext, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_estate_house_model, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: HouseModelBean.HouseModel) {
        BaseGlideApp.load(mContext,bean.logo,holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvName).run {
            text = bean.title.toString()
        }
        holder.itemView.findViewById<TextView>(R.id.tvDescription).run {
            // Any null room, hall or toilet count prints as ?. For example, roomCount 3, hallCount
            // null, toiletCount 1 and houseArea 89 give 3室?厅1卫    89㎡.
            text = "${bean.roomCount ?: "?"}室${bean.hallCount ?: "?"}厅${bean.toiletCount ?: "?"}卫    ${bean.houseArea}㎡"
        }
        holder.itemView.findViewById<TextView>(R.id.tvPrice).run {
            text = bean.minTotalPrice
        }
        holder.itemView.setOnClickListener {
            // Only the id is passed on, so the details screen works from that id alone.
            HouseModelDetailsUI.start(mContext, bean.id)
        }
    }
}
