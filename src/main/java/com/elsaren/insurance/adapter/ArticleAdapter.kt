/*
 * Flattens two article lists into one RecyclerView list of header strings and Article rows: top
 * articles under one header, the remaining articles under another. Each setter stores its source
 * list and calls refreshItems, which rebuilds items from both lists and then calls the base
 * refresh. Row type comes from whether an entry is a String, so headers and articles inflate
 * different layouts. Tapping an article opens its detail screen with its id and url.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Article
import com.elsaren.insurance.ui.NewsDetailsUI

class ArticleAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

    /**
     * Returns the flattened list, header strings included, not only articles.
     */
    override fun getDatas(): MutableList<Any> = items
    private val items = mutableListOf<Any>()
    private val title = 1
    private val defaultType = 0
    
    /**
     * Stored by reference, so addProductNotify appends into the very list passed to
     * resetProductNotify.
     */
    private var article: MutableList<Article>? = null
    private var topArticle: List<Article>? = null

    override fun getItemCount(): Int = items.size
    
    fun setTopProduct(data: List<Article>?) {
        topArticle = data
        refreshItems()
    }

    fun resetProductNotify(resetBeans: MutableList<Article>?) {
        article = resetBeans
        refreshItems()
    }

    fun addProductNotify(resetBeans: List<Article>?) {
        // If resetProductNotify has not set a list yet, the appended page is dropped and nothing
        // refreshes.
        if (this.article != null && resetBeans != null) {
            this.article!!.addAll(resetBeans)
            refreshItems()
        }
    }

    override fun cleanNotify() {
        items.clear()
        topArticle = null
        article = null
        refreshItems()
    }

    /**
     * Example: 2 top articles and 3 others give [header, t1, t2, header, a1, a2, a3], 7 rows; an
     * empty or null list adds neither its header nor rows.
     */
    override fun refreshItems() {
        items.clear()
        if (topArticle != null && topArticle!!.isNotEmpty()) {
            items.add("优选推荐")
            items.addAll(topArticle!!)
        }
        if (article != null && article!!.isNotEmpty()) {
            items.add("更多")
            items.addAll(article!!)
        }
        super.refreshItems()
    }


    /**
     * Only header entries are Strings, so the runtime type alone picks the layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) {
            title
        } else {
            defaultType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return if (itemType==title){
            RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_insurance_category_title, parent, false))
        }else{
            RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_insurance_article, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (getItemViewType(position) == title) {
            // The top margin is hidden only on row 0, so the first header has no gap above it,
            // whichever section it heads.
            holder.setVisibility(R.id.topMargin, if (position == 0) View.GONE else View.VISIBLE)
            holder.setText(R.id.tvTitle, items[position] as String)
        } else {
            onBindProductHolder(holder, items[position] as Article)
        }
    }

    private fun onBindProductHolder(holder: RecyclerHolder, bean: Article) {
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text =bean.title

        holder.itemView.findViewById<TextView>(R.id.tvDesc).text =bean.contents
        holder.itemView.findViewById<TextView>(R.id.tvLeave).text = "留言 ${bean.commentNum}"
        holder.itemView.setOnClickListener {
            NewsDetailsUI.start(mContext,bean.articleId,bean.url)
        }
    }
}
