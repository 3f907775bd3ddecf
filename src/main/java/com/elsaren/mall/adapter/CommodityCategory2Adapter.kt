/*
 * Shows sub-categories and collapses lists of more than ten to ten cells, where the tenth cell
 * becomes a "more" toggle. Once expanded, all categories show plus one trailing "fewer" cell. The
 * extension flag alone decides the item count and which cell is a toggle, and selectBean holds the
 * single highlighted category. Each new list resets both and selects the first entry, and every
 * change of selection goes out through the click callback.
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
import com.elsaren.mall.bean.MallCategoryBean.Category

class CommodityCategory2Adapter(mContext:Context,private val click:(Category?)->Unit) : BaseRecyclerAdapter<Category>(mContext) {

    /**
     * True while all categories plus the trailing "fewer" cell are shown; it only flips when one
     * of the toggle cells is tapped.
     */
    private var extension=false
    var selectBean:Category?=null
        private set

    /** selectBean read by a call */
    @JvmName("selectBeanGet")
    fun getSelectBean(): Category? = selectBean
    override fun resetNotify(resetBeans: List<Category>?) {
        // An empty or null list leaves nothing selected and the callback receives null; the
        // callback runs before the new list is passed to the base class.
        selectBean=if (resetBeans?.size?:0>0) resetBeans!![0] else null
        click.invoke(selectBean)
        extension=false
        super.resetNotify(resetBeans)
    }

    override fun getItemCount(): Int {
        var size=super.getItemCount()
        // Lists of ten or fewer are never collapsed; with 15 categories this returns 10 while
        // collapsed and 16 while expanded.
        if (size>10){
            size=if(extension) size+1 else 10
        }
        return size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view=LayoutInflater.from(mContext).inflate(R.layout.item_mall_classification2,parent,false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // Toggle cells change the text width and add an icon, so the category bind below restores
        // both when a holder is recycled.
        if (holder.adapterPosition==itemCount-1 && extension){
            holder.itemView.findViewById<TextView>(R.id.tvClassify).setText(mContext.getString(R.string.fewer))
            (holder.itemView.findViewById<TextView>(R.id.tvClassify).layoutParams as FrameLayout.LayoutParams).width= ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.mall_catalogue_up,0)
            holder.itemView.setOnClickListener{
                extension=!extension
                notifyDataSetChanged()
            }
        }else if (holder.adapterPosition==9 && datas!!.size>10&&!extension){
            holder.itemView.findViewById<TextView>(R.id.tvClassify).setText(mContext.getString(R.string.more))
            (holder.itemView.findViewById<TextView>(R.id.tvClassify).layoutParams as FrameLayout.LayoutParams).width= ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.mall_catalogue_more,0)
            holder.itemView.setOnClickListener{
                extension=!extension
                notifyDataSetChanged()
            }
        }else{
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
        (holder.itemView.findViewById<TextView>(R.id.tvClassify).layoutParams as FrameLayout.LayoutParams).width= ViewGroup.LayoutParams.MATCH_PARENT
        holder.itemView.findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
        // Compared with ==, so Category's equals decides which row is highlighted.
        holder.itemView.isSelected=bean==selectBean
        holder.itemView.findViewById<TextView>(R.id.tvClassify).text=bean.name
        holder.itemView.setOnClickListener{
            // Tapping the current selection does nothing, so the callback fires only on a real
            // change; the full refresh then clears the old highlight.
            if (holder.itemView.isSelected) return@setOnClickListener
            selectBean=bean
            notifyDataSetChanged()
            click.invoke(selectBean)
        }
    }
}
