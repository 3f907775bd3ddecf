/*
 * Builds a filter panel where position 0 is a fixed header view and each later position is a
 * titled group of tag chips laid out with flexbox. Each group gets its own inner chip adapter.
 * Picking a chip stores it in selectBean under the group's value, which keeps one choice per group
 * and restores it when the group is bound again. Every group position is shifted by one to make
 * room for the header. reset clears all choices and redraws.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallFilterBean

class SearchFilterAdapter(mContext: Context ,val headerView:View) : BaseRecyclerAdapter<MallFilterBean.ChooseGroup>(mContext) {


     /**
      * Keyed by ChooseGroup.value, so a later pick in the same group overwrites the earlier one.
      */
     var selectBean = hashMapOf<String,MallFilterBean.Choose>()

    fun reset(){
        selectBean.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Adds one slot for the header; for example, 3 groups give 4 items.
        return super.getItemCount() + 1
    }

    /**
     * Reassigned on every bind, so it only refers to the inner adapter of the group bound most
     * recently.
     */
    private lateinit var filteritemAdapter:SearchFilteritemAdapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

        // The group layout is inflated and configured even when viewType is 1, and is then
        // discarded in favor of the header.
        var holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_filter_rv, parent, false))
        holder.itemView.findViewById<RecyclerView>(R.id.mall_filter_rv).layoutManager=FlexboxLayoutManager(mContext)
        val pixel = DisplayUtil.dp2px(10f)
        holder.itemView.findViewById<RecyclerView>(R.id.mall_filter_rv).addItemDecoration(GridDecoration(mContext).setDivider(pixel,pixel))
        return  if (viewType==1)RecyclerHolder(headerView) else  holder
    }



    /**
     * The header position (type 1) binds nothing. Any other position passes position-1 to the base
     * positional bind; for example, position 2 binds the group at index 1.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

        if (getItemViewType(position)==0){
            super.onBindViewHolder(holder, position-1)
        }

    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: MallFilterBean.ChooseGroup) {

        holder.setText(R.id.mall_tv_title,bean.name)
        filteritemAdapter = SearchFilteritemAdapter(mContext) {
            // value!! throws at click time if the group's value is null.
            selectBean.put(bean.value!!, it)
        }
        holder.itemView.findViewById<RecyclerView>(R.id.mall_filter_rv).adapter= filteritemAdapter

        filteritemAdapter.resetNotify(bean.list)

        // Restores this group's earlier pick, or null if there is none. The chip rows bind on a
        // later layout pass, so they still see this value.
        filteritemAdapter.itemselectBean=selectBean.get(bean.value)

    }

    override fun getItemViewType(position: Int): Int {
      return  if (position==0)1 else 0
    }
    class SearchFilteritemAdapter(mContext: Context,val click: (MallFilterBean.Choose) -> Unit) : BaseRecyclerAdapter<MallFilterBean.Choose>(mContext) {
        var itemselectBean:MallFilterBean.Choose?=null

        /**
         * Clears only this list's highlight; the outer selectBean keeps its entry for the group.
         */
        fun reset(){
            itemselectBean=null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_filter_search, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallFilterBean.Choose) {
            // The chip is highlighted when it equals the stored choice.
            holder.itemView.isSelected = itemselectBean==bean
            holder.setText(R.id.tvTag, bean.name)
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Tapping the chip that is already selected does nothing, so a pick can only
                    // be cleared through reset.
                    if (!holder.itemView.isSelected){
                        itemselectBean=bean
                        click(itemselectBean!!)
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
