/*
 * Renders titled sections, each holding its own two-column grid of attribute entries, and tapping
 * an entry opens a web page for its url. The outer adapter inflates a section and adds spacing to
 * its inner RecyclerView once. Each bind then sets the title, configures the grid and attaches a
 * new TownItemAdapter filled with the section's townlist.
 */
package com.elsaren.travel.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.elsaren.travel.R
import com.elsaren.travel.bean.TownAttrsList
import com.elsaren.travel.bean.TypeBean

class TownDetailsAdapterTest(context: Context) : BaseRecyclerAdapter<TypeBean>(context) {

    /**
     * Replaced on every bind, so it refers only to the inner adapter of the most recently bound
     * section.
     */
    private lateinit var townItemAdapter: TownItemAdapter

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_travel_town_details_title, parent, false)
        // Spacing is added here because a holder is created once but bound many times; adding it
        // per bind would pile extra 13dp gaps onto reused rows.
        val space = DisplayUtil.dp2px(13f)
        view.findViewById<RecyclerView>(R.id.travel_rv_item).addItemDecoration(
                GridDecoration(mContext)
                        .setDivider(space, space)
        )
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: TypeBean) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.title
        holder.itemView.findViewById<RecyclerView>(R.id.travel_rv_item).apply {
            layoutManager = GridLayoutManager(mContext, 2)
            // Turning off nested scrolling stops the inner grid from scrolling on its own inside
            // the outer list.
            isNestedScrollingEnabled = false
        }
        // Each bind gets a new inner adapter, so a reused row does not keep the previous section's
        // adapter.
        townItemAdapter = TownItemAdapter(mContext)
        holder.itemView.findViewById<RecyclerView>(R.id.travel_rv_item).adapter = townItemAdapter
        townItemAdapter.resetNotify(bean.townlist)
    }


    /**
     * Binds one attribute entry per grid cell, showing its name and opening WebUI with its url on
     * tap.
     */
    internal class TownItemAdapter(context: Context) : BaseRecyclerAdapter<TownAttrsList>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_travel_town_details_child, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TownAttrsList) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // Types outside "1" to "9" pass a null title.
            holder.itemView.setOnClickListener {
                // Page title is chosen by the attribute type
                WebUI.start(mContext, when (bean.type) {
                    "1" -> "概括"
                    "2" -> "不容错过"
                    "3" -> "住宿"
                    "4" -> "餐饮"
                    "5" -> "购物"
                    "6" -> "娱乐"
                    "7" -> "行程推荐"
                    "8" -> "节庆"
                    "9" -> "交通"
                    else -> null
                }, bean.url)
            }
        }
    }
}
