/*
 * Shows cyclopedia categories as equal-width tabs with an icon and a name, keeps one category
 * selected, and reports it through categoryClick. Each resetNotify selects the first item and
 * reports it, or reports null for an empty list. Each tap selects the tapped item, reports it and
 * rebinds every row, so the highlight, text style and width follow selectCategory.
 */
package com.elsaren.estate.adapter

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.CyclopediaBean
import kotlinx.android.synthetic.main.item_estate_cyclopedia_category1.view.*

class CyclopediaAdapter1(mContext: Context, val categoryClick: (CyclopediaBean.CyclopediaCategory?) -> Unit) :
        BaseRecyclerAdapter<CyclopediaBean.CyclopediaCategory>(mContext, null) {
    // Compared with == against each bound bean, so the highlight depends on how the category type
    // defines equals.
    private var selectCategory: CyclopediaBean.CyclopediaCategory? = null


    // Fires categoryClick on every reset, even when the first category equals the one already
    // selected.
    override fun resetNotify(resetBeans: List<CyclopediaBean.CyclopediaCategory>?) {
        super.resetNotify(resetBeans)
        if (resetBeans.isNullOrEmpty()) {
            categoryClick(null)
        } else {
            // Asserts non-null so the indexing below compiles against the nullable parameter;
            // isNullOrEmpty has already ruled out null.
            resetBeans!!
            selectCategory = resetBeans[0]
            categoryClick(selectCategory)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_cyclopedia_category1, parent, false)
        // Example: a 1080 px window gives 1080 / 4 = 270 px per tab with four categories, and 1080
        // / 6 = 180 px with eight.
        val layoutParams = inflate.layoutParams
        // Show at most six categories across the screen width
        layoutParams.width = DisplayUtil.getWindowWidth(mContext as Activity) / minOf(itemCount, 6)
        return RecyclerHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: CyclopediaBean.CyclopediaCategory) {
        holder.itemView.isSelected = selectCategory == bean
        // Width is set again on bind because a recycled holder was sized for the item count at the
        // time it was created.
        holder.itemView.layoutParams.width = DisplayUtil.getWindowWidth(mContext as Activity) / minOf(itemCount, 6)
        holder.itemView.tvName.text = bean.name
        if (bean == selectCategory) {
            holder.itemView.tvName.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Title)
            holder.itemView.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.sp11).toFloat())
        } else {
            holder.itemView.tvName.setTextAppearance(mContext, R.style.TextAppearance_AppCompat)
            holder.itemView.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.sp11).toFloat())
        }
        BaseGlideApp.load(mContext, bean.icon, holder.itemView.ivIcon)
        // Tapping the tab that is already selected still reports it and rebinds the whole list.
        holder.itemView.setOnClickListener {
            selectCategory = bean
            categoryClick(bean)
            notifyDataSetChanged()
        }
    }
}
