/*
 * Shows first-level promotion categories as a single-choice list and reports the chosen category
 * through change. A reset picks the first entry and reports it before the base class refreshes the
 * rows. Tapping an unselected row moves the selection, redraws every row and then reports the new
 * choice.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.GeneralizeCategoryBean

/**
 * 类描述：推广分类1适配器
 */
class GeneralizeCategory1Adapter(mContext: Context, val change: (GeneralizeCategoryBean.Category) -> Unit) :
    BaseRecyclerAdapter<GeneralizeCategoryBean.Category>(mContext) {

    //选择的分类
    private var selectBean: GeneralizeCategoryBean.Category? = null

    //重置刷新
    override fun resetNotify(resetBeans: List<GeneralizeCategoryBean.Category>?) {
        // Null and empty lists keep the previous selection and send no callback.
        if (resetBeans?.size ?: 0 > 0) {
            selectBean = resetBeans!![0]
            change.invoke(selectBean!!)
        }
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_classification1, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: GeneralizeCategoryBean.Category) {
        // The row is highlighted when its bean equals selectBean, so highlighting follows how
        // Category defines equality.
        holder.itemView.isSelected = bean == selectBean

        holder.itemView.findViewById<TextView>(R.id.tvClassify).text = bean.name
        holder.itemView.setOnClickListener {
            // Tapping the selected row does nothing, so change fires only on a real switch.
            if (holder.itemView.isSelected) return@setOnClickListener
            selectBean = bean
            notifyDataSetChanged()
            change.invoke(selectBean!!)
        }
    }

}
