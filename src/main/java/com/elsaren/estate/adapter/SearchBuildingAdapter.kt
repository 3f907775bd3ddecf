/*
 * Lists buildings found by a search. In each row the title and address show the search keyword in
 * colour c_ed4040 through setMatchingText, and a tap passes the building to click. The keyword and
 * the result list are replaced together through resetNotify, so every row is highlighted with the
 * keyword of the query that produced it.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setMatchingText
import com.elsaren.estate.R
import com.elsaren.estate.bean.BuildingBean

/**
 * 搜索小区
 */
class SearchBuildingAdapter(mContext: Context, val click: (BuildingBean.Building) -> Unit) :
    BaseRecyclerAdapter<BuildingBean.Building>(mContext, null) {

    /**
     * Empty until resetNotify is first called, so rows bound before then get no highlighting
     * keyword.
     */
    private var keyword: String = ""

    /**
     * The keyword is stored before the list goes to the base resetNotify, so any row bound as a
     * result of that call reads the new keyword and not the old one.
     */
    fun resetNotify(resetBeans: List<BuildingBean.Building>?, keyword: String) {
        this.keyword = keyword
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_estate_search_building, parent, false)
        return RecyclerHolder(view)
    }

    /**
     * The click listener is set again on every bind, so a recycled row passes the building it
     * shows now and not the one it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, bean: BuildingBean.Building) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle)
            .setMatchingText(bean.title, keyword, R.color.c_ed4040)
        holder.itemView.findViewById<TextView>(R.id.tvAddress)
            .setMatchingText(bean.address, keyword, R.color.c_ed4040)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click(bean)
            }
        })
    }

}
