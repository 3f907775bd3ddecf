/*
 * Shows string labels as a single-choice list whose current choice is held in tag. A reset picks
 * the first label when nothing is chosen, and clicking another row moves tag there and rebinds all
 * rows.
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

class InvoiceTagAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
    var tag:String ?=null

    /** tag written and read by calls */
    @JvmName("tagSet")
    fun setTag(tag: String?) {
        this.tag = tag
    }

    @JvmName("tagGet")
    fun getTag(): String? = tag

    override fun resetNotify(resetBeans: List<String>?) {
        // An existing choice survives resets; only a null tag with a non-empty list takes the
        // first item.
        if((resetBeans?.size ?: 0)>0 && tag==null){
            tag=resetBeans!![0];
        }
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_label_style,parent,false))

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        holder.getView<TextView>(R.id.tvStyle).text=bean
        holder.itemView.isSelected=bean==tag
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if(holder.itemView.isSelected){
                    return;
                }
                tag=bean;
                notifyDataSetChanged()
            }
        })
    }
}
