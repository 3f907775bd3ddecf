/*
 * Builds view holders for rows of home-screen articles, picking one of five row layouts from an
 * integer type, and fills them from an Article. The factory inflates the layout. For any type
 * other than 1 to 4, it also sets up a nested three-column picture grid backed by LabelAdapter,
 * which bindArticles5 later reaches by casting the grid's adapter. Each bind method writes the
 * title and date, may load a rounded image through BaseGlideApp, and sets a click listener that
 * opens ArticlesInfoUI. Because bindArticles5 expects that grid and adapter, it needs a holder
 * made by the else branch.
 */
package com.elsaren.app.adapter.holders

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.toList
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.app.bean.Article
import com.elsaren.app.ui.ArticlesInfoUI

/**
 * The constructor is private, so getInstance is the only way to create a holder and pick its
 * layout.
 */
class ArticlesHolder private constructor(view: View) : RecyclerHolder(view) {

    companion object {
        /**
         * Types 1 to 4 only inflate a layout. Any other value, such as 0 or 5, falls to the
         * picture-grid layout.
         */
        fun getInstance(parent: ViewGroup, type: Int): ArticlesHolder {
            when (type) {
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_articles_text, parent, false)

                    return ArticlesHolder(view)
                }
                2 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_articles1, parent, false)

                    return ArticlesHolder(view)
                }
                3 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_articles2, parent, false)

                    return ArticlesHolder(view)
                }
                4 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_articles3, parent, false)

                    return ArticlesHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_articles4, parent, false)

                    val holder = ArticlesHolder(view)

                    with(holder) {
                        val recyclerview = getView<RecyclerView>(R.id.recyclerview)
                        // The grid is configured once, when the holder is created, so recycled
                        // holders keep their layout manager, spacing and adapter across binds.
                        recyclerview.layoutManager = GridLayoutManager(itemView.context, 3)
                        // Converts 5dp to pixels and uses the result for both the horizontal and
                        // the vertical spacing between pictures.
                        val dpTRecyclerView = DisplayUtil.dp2px(5f)
                        recyclerview.addItemDecoration(GridDecoration(itemView.context).setDivider(dpTRecyclerView, dpTRecyclerView))
                        // Turning nested scrolling off keeps the inner grid from taking scroll
                        // gestures meant for the outer list.
                        recyclerview.isNestedScrollingEnabled = false
                        recyclerview.adapter = LabelAdapter(itemView.context)
                    }

                    return holder
                }
            }

        }
    }


    fun bindArticles1(bean: Article?) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title

        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        itemView.setOnClickListener {
            // When bean or its articleId is null, an empty string is passed as the id.
            ArticlesInfoUI.start(itemView.context, bean?.articleId ?: "", "新闻", "http://www.baidu.com")
        }
    }

    fun bindArticles2(bean: Article?) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        BaseGlideApp.loadRound(itemView.context, bean?.indexPicture, itemView.findViewById(R.id.iv))

        itemView.setOnClickListener {
            ArticlesInfoUI.start(itemView.context, bean?.articleId ?: "", "新闻", "http://www.baidu.com")
        }

    }

    fun bindArticles3(bean: Article?) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        BaseGlideApp.loadRound(itemView.context, bean?.indexPicture, itemView.findViewById(R.id.iv1))

        itemView.setOnClickListener {
            ArticlesInfoUI.start(itemView.context, bean?.articleId ?: "", "新闻", "http://www.baidu.com")
        }
    }

    fun bindArticles4(bean: Article?) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        BaseGlideApp.loadRound(itemView.context, bean?.indexPicture, itemView.findViewById(R.id.iv1))

        itemView.setOnClickListener {
            // This is the only bind method that passes the extra true argument to
            // ArticlesInfoUI.start.
            ArticlesInfoUI.start(itemView.context, bean?.articleId ?: "", "新闻", "http://www.baidu.com", true)
        }
    }

    fun bindArticles5(bean: Article?) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate


        // A null bean or a null pictures value yields an empty list, so the reused grid gets no
        // pictures rather than being left untouched.
        val value = bean?.pictures?.toList() ?: arrayListOf()
        (itemView.findViewById<RecyclerView>(R.id.recyclerview).adapter as LabelAdapter).resetNotify(value)

        itemView.setOnClickListener {
            ArticlesInfoUI.start(itemView.context, bean?.articleId ?: "", "新闻", "http://www.baidu.com")
        }

        // Forward touches on the picture grid to the item so the item click still fires
        itemView.findViewById<RecyclerView>(R.id.recyclerview).setOnTouchListener { _, event -> itemView.onTouchEvent(event) }
    }

    /**
     * Shows an article's picture URLs as rounded images inside the row's nested grid.
     */
    private inner class LabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_articles_picture, parent, false)

            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            super.onBindViewHolder(holder, bean)

            BaseGlideApp.loadRound(holder.itemView.context, bean, holder.getView(R.id.iv))
        }

        override fun getItemCount(): Int {
            // Caps the count at three, so an article with five pictures shows only the first
            // three, which fill a single row of the three-column grid.
            return Math.min(3, super.getItemCount())
        }

    }

}
