/*
 * Shows keyword suggestions in a list and highlights the current keyword inside each suggestion's
 * name. The caller passes the new keyword and its suggestion list together through resetNotify, so
 * the stored keyword matches the rows being bound. Tapping a row opens the search result screen
 * for that name and then reports the same name to MatchingClick.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setMatchingText
import com.elsaren.mall.R
import com.elsaren.mall.bean.MatchingKeywordBean
import com.elsaren.mall.ui.SearchResultUI

class SearchMatchingAdapter(context: Context, val MatchingClick: (String) -> Unit)
    : BaseRecyclerAdapter<MatchingKeywordBean.Matching>(context) {
    /**
     * Read by onBindViewHolder to highlight matches; starts empty until the first resetNotify.
     */
    private var keyword: String = ""

    fun resetNotify(currentKeyword: String, resetBeans: List<MatchingKeywordBean.Matching>) {
        // Stored before the list is replaced, so any binding the reset causes already uses the new
        // keyword.
        this.keyword = currentKeyword
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflater = LayoutInflater.from(mContext)
        return RecyclerHolder(inflater.inflate(R.layout.item_mall_search_matching, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: MatchingKeywordBean.Matching) {
        // The name is drawn in black with the stored keyword highlighted inside it.
        holder.itemView.findViewById<TextView>(R.id.tvText).setMatchingText(
            bean.name, keyword, android.R.color.black)
        holder.itemView.setOnClickListener {
            // A null name becomes an empty string for both the result screen and the callback.
            SearchResultUI.startUI(mContext, bean.name ?: "")
            MatchingClick(bean.name ?: "")
        }
    }
}
