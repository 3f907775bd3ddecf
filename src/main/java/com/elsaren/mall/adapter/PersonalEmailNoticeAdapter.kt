/*
 * Lists message notices with the sender avatar, title, content, date and an unread dot. Tapping a
 * row opens EmailInfoUI, passing the notice under "BEAN" and formName under "TITLE". The notice is
 * then marked read in memory. hasUnRead scans the current list for any notice that is not marked
 * read. Read state exists only as the string field isRead, where "1" means read.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.EmailNoticeBean
import com.elsaren.mall.enum_.MessageType
import com.elsaren.mall.ui.EmailInfoUI

class PersonalEmailNoticeAdapter(context: Context, val formName:String, val type: MessageType) : BaseRecyclerAdapter<EmailNoticeBean.EmailNotice>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val viewHolder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_message, parent, false))

        // The tvUnRead text is hidden once, when the holder is created. Binding never changes it,
        // so recycled rows keep it hidden.
        val unRead = viewHolder.itemView.findViewById<TextView>(R.id.tvUnRead)
        unRead.visibility = View.GONE

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EmailNoticeBean.EmailNotice) {

        BaseGlideApp.load(mContext, bean.sendHeadIcon, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))

        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title

        holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.contents

        holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate


        val unReadIcon = holder.itemView.findViewById<ImageView>(R.id.ivUnRead)
        // Only the exact string "1" counts as read; null or any other value shows the dot.
        unReadIcon.visibility = if (bean.isRead == "1") View.GONE else View.VISIBLE


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The rebind that this triggers runs on a later layout pass, after this handler
                // has set isRead to "1" below, so the tapped row's dot disappears.
                notifyDataSetChanged()
                //点击跳转信息确认界面
                val intent = Intent(mContext, EmailInfoUI::class.java)
                intent.putExtra("BEAN", bean)
                intent.putExtra("TITLE", formName)
                mContext.startActivity(intent)
                bean.isRead = "1"
            }

        })
    }


    /**
     * Returns false when datas is null or empty. It stops at the first notice whose isRead is not
     * "1".
     */
    fun hasUnRead():Boolean{
        (datas?:arrayListOf()).forEach {
            if (it.isRead!="1"){
                return true
            }
        }
        return false
    }
}
