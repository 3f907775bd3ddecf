/*
 * Lists the top-level categories as a single-choice list and tracks the selected one. The choice
 * is reported through change whenever it differs from the current one. Resetting the data selects
 * the first category and reports it before the list refreshes.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean

class CommodityCategory1Adapter(mContext: Context,val change:(MallCategoryBean.Category)->Unit) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {

    /**
     * Stays null until a non-empty list is reset or a row is clicked.
     */
    private var selectBean: MallCategoryBean.Category? = null
    /**
     * On a null or empty list, the previous selection is kept and change is not called.
     */
    override fun resetNotify(resetBeans: List<MallCategoryBean.Category>?) {
        //默认选中第一个并回调
        if ((resetBeans?.size ?:0) > 0){
            selectBean = resetBeans!![0]
            change(selectBean!!)
        }
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_classification1,parent,false)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
        // Compares beans with ==, so the match depends on Category's equals.
        holder.itemView.isSelected = bean == selectBean
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvClassify)
        tvName.text = bean.name
        //点击事件
        holder.itemView.setOnClickListener{
            // Tapping the row that is already selected does nothing, so change is not called again
            // for the same category.
            if (holder.itemView.isSelected) return@setOnClickListener
            selectBean = bean
            // Rebinds every row so that the old row loses its selected state.
            notifyDataSetChanged()
            change(selectBean!!)
        }
    }
}
