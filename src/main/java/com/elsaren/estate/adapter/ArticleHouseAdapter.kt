/*
 * Shows articles as cards with a logo, a title and a summary, and a tap on a card opens the
 * article's link in EstateWebUI. Each bind sets the image, the texts and the click handler again,
 * so a recycled card never keeps the previous article's link.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.ArticleBean
import com.elsaren.estate.ui.EstateWebUI

class ArticleHouseAdapter(context: Context) : BaseRecyclerAdapter<ArticleBean.Article>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_article_house, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleBean.Article) {
        BaseGlideApp.load(mContext, bean.logo, holder.getView<ImageView>(R.id.ivIcon))
        holder.setText(R.id.tvNewTitle, bean.title)
        holder.setText(R.id.tvDescription, bean.summary)
        // The lambda captures this bind's bean, so the link always matches the card's current
        // article.
        holder.itemView.setMultipleClick { EstateWebUI.start(mContext, bean.link) }
    }
}
