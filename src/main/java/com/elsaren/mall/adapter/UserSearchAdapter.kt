/*
 * Shows contact search results as rows with a circular avatar and the nickname. Tapping a row
 * opens UserDetailsUI for that contact's imId.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.ContactsBean
import com.elsaren.mall.ui.UserDetailsUI

class UserSearchAdapter (mContext: Context) : BaseRecyclerAdapter<ContactsBean.Contacts>(mContext){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_contacts,parent,false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ContactsBean.Contacts) {
        val headIcon = bean.headIcon
        val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
        BaseGlideApp.loadCircleAvatar(mContext,headIcon,ivAvatar)

        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = bean.nickName
        // The listener captures the bean at each bind, so a recycled row opens the contact it
        // currently shows.
        holder.itemView.setOnClickListener{
            UserDetailsUI.start(mContext,bean.imId)
        }
    }

}
