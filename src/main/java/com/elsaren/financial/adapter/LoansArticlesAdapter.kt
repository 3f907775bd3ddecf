/*
 * Shows a fixed list of articles, each row binding a drawable resource icon, a title and a
 * description taken from an Article value.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.financial.R

class LoansArticlesAdapter(context: Context, beans: List<LoansArticlesAdapter.Article>) : BaseRecyclerAdapter<LoansArticlesAdapter.Article>(context, beans) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_loans_article, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Article) {
        holder.setImageRes(R.id.ivIcon, bean.icon)
        holder.setText(R.id.tvTitle, bean.title)
        holder.setText(R.id.tvDesc, bean.desc)
    }

    /**
     * Row data: icon is an Int resource id passed to setImageRes, while title and desc are bound
     * as text.
     */
    class Article(val icon: Int,
                  val title: String,
                  val desc: String)
}
