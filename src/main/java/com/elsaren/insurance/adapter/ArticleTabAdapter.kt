/*
 * Shows category tabs with at most one selected. resetNotify selects the first category, or none
 * for a null or empty list, before the base class takes the new data. Tapping an unselected tab
 * stores it in selectTab, redraws every row and calls tabClick; the callback gets no argument, so
 * listeners read selectTab.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Category

class ArticleTabAdapter(
    context: Context,
    val tabClick: () -> Unit
) : BaseRecyclerAdapter<Category>(context) {
    var selectTab: Category? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_insurance_article_tab, parent, false)
        )
    }

    override fun resetNotify(resetBeans: List<Category>?) {
        // Set before super.resetNotify so the binds it triggers already see the selection.
        selectTab = if (resetBeans == null || resetBeans.isEmpty()) null else resetBeans[0]
        super.resetNotify(resetBeans)
    }


    override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
        // Matching uses Category equality via ==, not an id comparison.
        holder.itemView.isSelected = selectTab == bean
        holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.name
        holder.itemView.setOnClickListener {
            // Ignoring taps on the selected tab keeps tabClick from firing twice for the same
            // category.
            if (holder.itemView.isSelected) return@setOnClickListener
            selectTab = bean
            notifyDataSetChanged()
            tabClick.invoke()
        }

    }
}
