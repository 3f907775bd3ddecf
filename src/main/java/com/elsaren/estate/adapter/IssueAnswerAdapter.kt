/*
 * Lists answers (IssueAnswerBean.Answer) to a question. Each row shows the answering member's
 * avatar through BaseGlideApp.loadCircleAvatar, along with the nickname, the answer text and its
 * creation date.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.IssueAnswerBean

class IssueAnswerAdapter(context: Context) : BaseRecyclerAdapter<IssueAnswerBean.Answer>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_issue_answer, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: IssueAnswerBean.Answer) {
        BaseGlideApp.loadCircleAvatar(mContext, bean.member?.headIcon, holder.itemView.findViewById(R.id.ivAvatar))
        // A null member gives the avatar call a null source and leaves the name empty, so a row
        // with no member shows no name.
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.member?.nickName ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvAnswer).run {
            text = bean.content
        }

        holder.itemView.findViewById<TextView>(R.id.tvDate).run {
            text = bean.createDate
        }
    }

}
