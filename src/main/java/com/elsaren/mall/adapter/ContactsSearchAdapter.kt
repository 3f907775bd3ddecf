/*
 * Filters the contacts of a ContactsAdapter by nickname and shows the matches with that adapter's
 * row layout, binding and tap handling. The name view is then rebound through setMatchingText with
 * the keyword and a color resource.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setMatchingText
import com.elsaren.mall.R
import com.elsaren.mall.bean.ContactsBean.Contacts

class ContactsSearchAdapter(context:Context,val adapter:ContactsAdapter) : BaseRecyclerAdapter<Contacts>(context) {

    private var keyword:String?=null

    fun setKeyword(keyword:String){
        this.keyword=keyword
        // Kotlin's contains is case-sensitive, so null names never match and an empty keyword
        // matches every non-null name; a null item list gives an empty result.
        var list= mutableListOf<Contacts>().let {
            adapter.items?.forEach {item->
                if (item.nickName?.contains(keyword)==true){
                    it.add(item)
                }
            }
            it
        }
        resetNotify(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return adapter.onCreateContentViewHolder(parent) as RecyclerHolder
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Contacts) {
        adapter.onBindContentViewHolder(holder,bean)
        holder.getView<TextView>(R.id.tvName).setMatchingText(bean.nickName?:"",keyword?:"",R.color.c_f81231)
        holder.itemView.setOnClickListener({
            adapter.contactClick(bean)
            // In selection mode the tap changes isSelect on a shared object, so this list is
            // redrawn as well.
            if (adapter.selectEnable){
                notifyDataSetChanged()
            }
        })
    }
}
