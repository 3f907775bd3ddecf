/*
 * Shows second-level promotion categories as a single-choice grid that folds long lists. With more
 * than ten categories, the collapsed grid shows nine categories plus a "more" row in the tenth
 * slot. Expanded, it shows every category plus a trailing "fewer" row, and either toggle row flips
 * extension and redraws. A reset selects the first category, or null when there is none, collapses
 * the grid and always reports the choice through click.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.GeneralizeCategoryBean

/**
 * 类描述：推广分类2适配器
 */
class GeneralizeCategory2Adapter(mContext: Context, private val click: (GeneralizeCategoryBean.Category?) -> Unit) :
    BaseRecyclerAdapter<GeneralizeCategoryBean.Category>(mContext) {

    //选择的分类
    var selectBean: GeneralizeCategoryBean.Category? = null
        /**
         * Callers can read the chosen category, but only this adapter changes it.
         */
        private set

    //是否展开
    private var extension: Boolean = false

    //重置刷新
    override fun resetNotify(resetBeans: List<GeneralizeCategoryBean.Category>?) {
        selectBean = if (resetBeans?.size ?: 0 > 0) resetBeans!![0] else null
        extension = false
        click.invoke(selectBean)
        super.resetNotify(resetBeans)
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // With 15 categories, the collapsed grid gives 10 rows and the expanded grid gives 16
        // rows, the last being the toggle. With 10 or fewer, every category shows and no toggle
        // appears.
        return if (itemCount > 10) if (extension) itemCount + 1 else 10 else itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_classification2, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // When the grid is expanded with 15 categories, row 15 of 16 becomes the "fewer" toggle,
        // sized to its text and given an up arrow.
        if (holder.adapterPosition == itemCount - 1 && extension) {
            holder.itemView.findViewById<TextView>(R.id.tvClassify).text = mContext.getString(R.string.fewer)
            (holder.itemView.findViewById<TextView>(R.id.tvClassify).layoutParams as FrameLayout.LayoutParams).width = FrameLayout.LayoutParams.WRAP_CONTENT
            holder.itemView.findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.mall_catalogue_up, 0)
            holder.itemView.setOnClickListener {
                extension = !extension
                notifyDataSetChanged()
            }
        } else {
            // Collapsed long lists put the "more" toggle in place of the tenth category, so that
            // category is reachable only after expanding.
            if (holder.adapterPosition == 9 && datas!!.size > 10 && !extension) {
                holder.itemView.findViewById<TextView>(R.id.tvClassify).text = mContext.getString(R.string.more)
                (holder.itemView.findViewById<TextView>(R.id.tvClassify).layoutParams as FrameLayout.LayoutParams).width = FrameLayout.LayoutParams.WRAP_CONTENT
                holder.itemView.findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.mall_catalogue_more, 0)
                holder.itemView.setOnClickListener {
                    extension = !extension
                    notifyDataSetChanged()
                }
            } else {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * A recycled holder may have been a toggle row, so the width and end drawable are restored
     * before the category is shown.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, bean: GeneralizeCategoryBean.Category) {
        (holder.itemView.findViewById<TextView>(R.id.tvClassify).layoutParams as FrameLayout.LayoutParams).width = FrameLayout.LayoutParams.MATCH_PARENT
        holder.itemView.findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        holder.itemView.isSelected = bean == selectBean

        holder.itemView.findViewById<TextView>(R.id.tvClassify).text = bean.name
        holder.itemView.setOnClickListener {
            if (holder.itemView.isSelected) return@setOnClickListener
            selectBean = bean
            notifyDataSetChanged()
            click.invoke(bean)
        }
    }

}
