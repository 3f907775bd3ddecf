/*
 * Lists news articles. Each NewsArticle loads its icon through BaseGlideApp and shows its name and
 * time, and a tap opens WebUI with a fixed title and the article's url.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.WebUI
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.financial.R
import com.elsaren.financial.bean.NewsArticle

class NewsAdapter(context: Context):BaseRecyclerAdapter<NewsArticle>(context){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_financial_news, parent, false)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: NewsArticle) {
        BaseGlideApp.load(mContext,bean.icon,holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.time

        // The listener is reassigned on each bind, so a recycled row opens the url of the article
        // it now shows rather than the one it held before.
        holder.itemView.setOnClickListener { WebUI.start(mContext, "详情", bean.url) }
    }

}
