/*
 * Binds article rows that show a logo, title, creation date and view count, and opens the
 * article's link in EstateWebUI when a row is tapped.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.ArticleBean
import com.elsaren.estate.ui.EstateWebUI
import kotlinx.android.synthetic.main.item_estate_article_cyclopedia.view.*

class CyclopediaArticleAdapter(context: Context) :
    BaseRecyclerAdapter<ArticleBean.Article>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.item_estate_article_cyclopedia, parent, false)
        return RecyclerHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleBean.Article) {
        // The image loads through BaseGlideApp with the adapter's context; the text fields are
        // shown as the bean holds them, with no formatting.
        BaseGlideApp.load(mContext, bean.logo, holder.itemView.ivIcon)
        holder.itemView.tvTitle.text = bean.title
        holder.itemView.tvDate.text = bean.createDate
        holder.itemView.tvReadNum.text = bean.viewCount
        // Registered through setMultipleClick rather than setOnClickListener; the handler passes
        // bean.link to EstateWebUI.start as it stands.
        holder.itemView.setMultipleClick {
            EstateWebUI.start(mContext, bean.link)
        }
    }
}
