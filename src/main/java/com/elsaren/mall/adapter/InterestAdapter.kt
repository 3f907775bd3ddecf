/*
 * Shows categories as tappable tags that toggle in and out of a multi-selection. Each bind takes
 * the row's highlight from selectData, and a click flips membership, rebinds every row and tells
 * clickble whether any category is chosen.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean

class InterestAdapter(mContext: Context, private val clickble: (Boolean) -> Unit) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {
    //当前所有选中的数据
    val selectData = mutableListOf<MallCategoryBean.Category>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_interest_setting,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
        holder.itemView.findViewById<TextView>(R.id.tvTag).text=bean.name
        // The highlight is recomputed from selectData on every bind, so a recycled view never
        // keeps a stale selected state.
        holder.itemView.isSelected=selectData.contains(bean)
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                //如果当前是被选中的数据,如果当前View设置了selected标识那么我们就
                //将此条数据从选中列表中删除
                if(holder.itemView.isSelected){
                    selectData.remove(bean)
                }else{
                    selectData.add(bean)
                }
                notifyDataSetChanged()
                // Reports true while one or more tags remain, so removing the last one sends
                // false.
                clickble.invoke(selectData.size>0)

            }
        })
    }
}
