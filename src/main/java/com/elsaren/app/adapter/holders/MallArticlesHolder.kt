/*
 * Builds and fills rows for mall articles in one of five layouts, picked by a type number. Callers
 * create a row through getInstance with that type, then call the matching bindArticles method.
 * Each bind writes the title and date, loads a picture where the layout has one, and sets a tap
 * that opens the article through the application. Every type other than 1 to 4 gets a layout with
 * a three-column picture grid. That grid's adapter is built once at creation; bindArticles5 only
 * swaps its data, so each bind must run on a holder made for its own type.
 */
package com.elsaren.app.adapter.holders

import android.app.Application
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.toList
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.ArticlesBean

/**
 * The constructor is private, so a holder can only come from getInstance, which inflates the
 * layout that the bind methods' view ids need.
 */
class MallArticlesHolder private constructor(view: View) : RecyclerHolder(view) {

    companion object {


        /**
         * Type 1 is text only and types 2 to 4 have picture layouts. Any other value, such as 0 or
         * 7, falls to the grid layout instead of failing, and each branch inflates without
         * attaching to the parent.
         */
        fun getInstance(parent: ViewGroup, type: Int): MallArticlesHolder {
            var holder: MallArticlesHolder
            when (type) {
                1 -> {
                    holder = MallArticlesHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_app_mall_articles_text,
                            parent, false
                        )
                    )
                }
                2 -> {
                    holder = MallArticlesHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_app_mall_articles1,
                            parent, false
                        )
                    )
                }
                3 -> {
                    holder = MallArticlesHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_app_mall_articles2,
                            parent, false
                        )
                    )
                }
                4 -> {
                    holder = MallArticlesHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_app_mall_articles3,
                            parent, false
                        )
                    )
                }
                else -> {
                    holder = MallArticlesHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_app_mall_articles4,
                            parent, false
                        )
                    )

                    // The grid is set up only here, at creation. A recycled holder keeps its
                    // layout manager, decoration and adapter, and binding adds none, so
                    // decorations do not pile up when rows are reused.
                    holder.getView<RecyclerView>(R.id.recyclerview).apply {
                        layoutManager = GridLayoutManager(holder.itemView.context, 3)
                        // Five dp are turned into pixels and used as both divider sizes between
                        // the grid's cells.
                        var dp5 = DisplayUtil.dp2px(5f)
                        addItemDecoration(
                            GridDecoration(holder.itemView.context).setDivider(
                                dp5,
                                dp5
                            )
                        )
                        // The inner grid does not take part in nested scrolling with the outer
                        // list.
                        isNestedScrollingEnabled = false
                        // LabelAdapter is an inner class, so it is created from this holder;
                        // bindArticles5 later casts the grid's adapter back to this type.
                        adapter = holder.LabelAdapter(holder.itemView.context)
                    }
                }
            }
            return holder
        }

    }

    /**
     * Holds one article's picture addresses; each cell loads one rounded image into its iv view.
     */
    private inner class LabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_mall_articles_picture, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            super.onBindViewHolder(holder, bean)
            BaseGlideApp.loadRound(holder.itemView.context, bean, holder.getView<ImageView>(R.id.iv))
        }

        // shows at most three pictures
        override fun getItemCount(): Int {
            // With five pictures the grid shows 3 cells, with two it shows 2, and with none it
            // stays empty.
            return Math.min(3, super.getItemCount())
        }
    }

    /**
     * A null bean leaves both texts empty, and a tap then passes an empty article id together with
     * the fixed label and address.
     */
    fun bindArticles1(bean: ArticlesBean.Article?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        // The listener is replaced on each bind, so a reused row opens only its latest article.
        // The application must be a JiaJiaLeApplication, or the cast fails when the row is tapped.
        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(
                itemView.context,
                bean?.articleId ?: "",
                "新闻",
                "http://www.baidu.com"
            )
        }
    }

    fun bindArticles2(bean: ArticlesBean.Article?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate
        // A single picture from indexPicture goes into iv; a null bean passes null to the loader.
        BaseGlideApp.loadRound(
            itemView.context,
            bean?.indexPicture,
            itemView.findViewById<ImageView>(R.id.iv)
        )
        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(
                itemView.context,
                bean?.articleId ?: "",
                "新闻",
                "http://www.baidu.com"
            )
        }
    }

    fun bindArticles3(bean: ArticlesBean.Article?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate
        // This layout names its image view iv1, not iv as in bindArticles2.
        BaseGlideApp.loadRound(
            itemView.context,
            bean?.indexPicture,
            itemView.findViewById<ImageView>(R.id.iv1)
        )
        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(
                itemView.context,
                bean?.articleId ?: "",
                "新闻",
                "http://www.baidu.com"
            )
        }
    }

    fun bindArticles4(bean: ArticlesBean.Article?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate
        BaseGlideApp.loadRound(
            itemView.context,
            bean?.indexPicture,
            itemView.findViewById<ImageView>(R.id.iv1)
        )
        // This is the only bind that passes the extra true argument to toArticlesInfoUI.
        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(
                itemView.context,
                bean?.articleId ?: "",
                "新闻",
                "http://www.baidu.com",
                true
            )
        }
    }

    fun bindArticles5(bean: ArticlesBean.Article?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        // A null bean or missing pictures gives an empty list, so resetNotify still clears
        // pictures left from the row's earlier article.
        var pictures = bean?.pictures?.toList() ?: ArrayList<String>()
        (itemView.findViewById<RecyclerView>(R.id.recyclerview).adapter as LabelAdapter).resetNotify(pictures)

        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(
                itemView.context,
                bean?.articleId ?: "",
                "新闻",
                "http://www.baidu.com"
            )
        }

        // touches on the picture grid go to the item so that a tap opens the article
        itemView.findViewById<RecyclerView>(R.id.recyclerview).setOnTouchListener { _, event ->
            itemView.onTouchEvent(event)
        }
    }
}
