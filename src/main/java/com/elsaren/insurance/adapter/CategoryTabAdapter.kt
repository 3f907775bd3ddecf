/*
 * Shows category tabs whose selection is matched by categoryId and survives list resets. tabClick
 * receives true when the selection comes from a tap or setCategory, and false when resetNotify
 * keeps or picks one. resetNotify keeps any existing selection and picks the first item only when
 * nothing is selected.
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

class CategoryTabAdapter(
    context: Context,
    val tabClick: (Boolean) -> Unit
) : BaseRecyclerAdapter<Category>(context) {
    var selectTab: Category? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_insurance_tab_default, parent, false)
        )
    }

    /**
     * Accepts null to clear the selection, and calls tabClick(true) only when the adapter already
     * holds items.
     */
    fun setCategory(category: Category?) {
        selectTab = category
        notifyDataSetChanged()
        if (getItemCount() > 0) {
            tabClick.invoke(true)
        }
    }

    /**
     * Example: with nothing selected and [A, B], A is chosen and tabClick(false) runs; if B was
     * already chosen, B stays even when the new list lacks it. The callback runs before
     * super.resetNotify stores the new list.
     */
    override fun resetNotify(resetBeans: List<Category>?) {
        if (selectTab == null && resetBeans != null && resetBeans.isNotEmpty()) {
            selectTab = resetBeans[0]
        }
        if (selectTab != null) {
            tabClick.invoke(false)
        }
        super.resetNotify(resetBeans)
    }


    override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
        // Comparing ids keeps a new Category object with the same id shown as selected after a
        // reset.
        holder.itemView.isSelected = selectTab?.categoryId == bean.categoryId
        holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.name
        holder.itemView.setOnClickListener {
            if (holder.itemView.isSelected) return@setOnClickListener
            selectTab = bean
            notifyDataSetChanged()
            tabClick.invoke(true)
        }

    }
}
