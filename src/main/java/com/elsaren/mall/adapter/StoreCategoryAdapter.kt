/*
 * Shows a store's product categories as an expandable list with an extra first row that opens an
 * unfiltered store search. Position 0 is that extra row, so the item count is one more than the
 * category list and category binding is shifted back by one. Tapping a category name flips its
 * isSelect flag and refreshes the whole list, which shows or hides a two-column grid of its
 * subcategories. Tapping a subcategory opens the store search filtered by that subcategory's
 * goodsCateId.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.ui.StoreSearchResultUI

class StoreCategoryAdapter(context: Context, val storeId: String) : BaseRecyclerAdapter<MallCategoryBean.Category>(context) {

    /**
     * View type 0 is the leading row, which reuses the category layout but shows the divider,
     * hides the nested grid and gets its click listener once here because it never binds data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_store_search_category, parent, false)).apply {
            if (viewType == 0) {
                itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.btnCategoryGroup).setOnClickListener {
                    StoreSearchResultUI.startUI(mContext, storeId, null, null)
                }
            }
        }
    }

    /**
     * Adds the leading row on top of the category list, so 3 categories give 4 rows.
     */
    override fun getItemCount(): Int = super.getItemCount() + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    /**
     * Position 0 has no category, and every other position is shifted back by one, so position 1
     * maps to the first category.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (position == 0) {
            return
        }
        super.onBindViewHolder(holder, position - 1)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
        holder.itemView.findViewById<TextView>(R.id.btnCategoryGroup).apply {
            text = bean.name
        }
        // A recycled row may already hold a ChildAdapter from another category; in that case only
        // its data is replaced. Layout manager, decoration and adapter are set up only the first
        // time, so the 5dp grid spacing is never added twice.
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            if (bean.isSelect) {
                visibility = View.VISIBLE
                val adapter = adapter as ChildAdapter?
                if (adapter == null) {
                    layoutManager = GridLayoutManager(mContext, 2)
                    isNestedScrollingEnabled = false
                    val div = DisplayUtil.dp2px(5F)
                    addItemDecoration(GridDecoration(mContext).setDivider(div, div))
                    setAdapter(ChildAdapter(mContext, bean.children))
                } else {
                    adapter.resetNotify(bean.children)
                }
            } else {
                visibility = View.GONE
            }
        }
        // Flipping the flag and refreshing every row rebinds this row, and that rebind shows or
        // hides the grid.
        holder.itemView.findViewById<TextView>(R.id.btnCategoryGroup).setOnClickListener {
            bean.isSelect = !bean.isSelect
            notifyDataSetChanged()
        }
    }

    /**
     * Inner, so each subcategory click can use the outer adapter's storeId.
     */
    inner class ChildAdapter(context: Context, beans: List<MallCategoryBean.Category>?) : BaseRecyclerAdapter<MallCategoryBean.Category>(context, beans) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_store_search_category_grid, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            holder.itemView.findViewById<TextView>(R.id.tvCategory).apply {
                text = bean.name
            }
            holder.itemView.setOnClickListener {
                StoreSearchResultUI.startUI(mContext, storeId, bean.goodsCateId, null)
            }
        }
    }
}
