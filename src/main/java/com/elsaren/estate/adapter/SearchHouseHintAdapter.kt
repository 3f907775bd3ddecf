/*
 * Lists house hints for a search, reusing the item_estate_search_building row layout. Each
 * HouseHint's name and address show the keyword in colour c_ed4040, and a tap passes the hint to
 * click. The keyword is stored through resetNotify together with the new list, so the highlighting
 * always matches the current results.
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
import com.elsaren.estate.bean.HouseHint

/**
 * 搜索房源
 */
class SearchHouseHintAdapter(mContext: Context, val click: (HouseHint) -> Unit) :
    BaseRecyclerAdapter<HouseHint>(mContext, null) {

    /**
     * Starts empty, so until resetNotify runs, the rows carry no keyword to highlight.
     */
    private var keyword: String = ""

    /**
     * The keyword is set first, so that rows bound when the base resetNotify takes the list
     * already see it.
     */
    fun resetNotify(resetBeans: List<HouseHint>?,keyword: String) {
        this.keyword = keyword
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_estate_search_building, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: HouseHint) {
        // The name fills tvTitle, the same view that the building search uses for a building's
        // title.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setMatchingText(bean.name,keyword, R.color.c_ed4040)
        holder.itemView.findViewById<TextView>(R.id.tvAddress).setMatchingText(bean.address,keyword,R.color.c_ed4040)
        // The listener is replaced on each bind, so the captured hint always matches the row's
        // current data.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click(bean)
            }
        })
    }

}
