/*
 * Builds and binds RecyclerView item holders for a list of articles, choosing one of five item
 * layouts from a view type. The factory inflates a plain layout for types 1 to 4 and, for any
 * other type, a layout with a nested three-column picture grid whose adapter is attached up front.
 * After creation, the caller must use the bind method that fits the layout, since each looks up
 * view ids only that layout may have. Every bind method fills title and date and may load a
 * picture, then sets a click that casts the given Application to JiaJiaLeApplication to open the
 * article detail screen.
 */
package com.elsaren.estate.adapter.holder

import android.app.Application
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
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.OutSideArticle

/**
 * 新闻
 */
class OutSideArticlesHolder private constructor(view: View) : RecyclerHolder(view) {
    companion object {
        /**
         * Types 1 to 4 each map to their own layout, and every other value, including 0 or
         * negatives, takes the picture-grid branch; inflating with attachToRoot false leaves
         * attaching to the RecyclerView.
         */
        fun getInstance(parent: ViewGroup, type: Int): OutSideArticlesHolder {
            return when (type) {
                1 -> {
                    OutSideArticlesHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_outside_home_articles_text, parent, false))
                }

                2 -> {
                    OutSideArticlesHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_outside_home_articles1, parent, false))
                }

                3 -> {
                    OutSideArticlesHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_outside_home_articles2, parent, false))
                }

                4 -> {
                    OutSideArticlesHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_outside_home_articles3, parent, false))
                }

                else -> {
                    // The grid is configured once here, so binding only has to swap its data list.
                    val holder = OutSideArticlesHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_outside_home_articles4, parent, false))

                    (holder.getView<RecyclerView>(R.id.recyclerview)).apply {
                        // Three columns line up with the cap of three cells in
                        // LabelAdapter.getItemCount, so the grid holds at most one row.
                        layoutManager = GridLayoutManager(holder.itemView.context, 3)
                        // dp2px converts 5dp to pixels for the current screen density, and that
                        // value is passed for both divider arguments.
                        val margin5 = DisplayUtil.dp2px(5f)

                        addItemDecoration(GridDecoration(holder.itemView.context).setDivider(margin5, margin5))

                        // With nested scrolling off, the inner grid does not take scroll gestures
                        // from the outer list.
                        isNestedScrollingEnabled = false
                        // The holder.LabelAdapter syntax is needed because LabelAdapter is an
                        // inner class tied to this holder.
                        adapter = holder.LabelAdapter(holder.itemView.context)
                    }

                    holder
                }
            }
        }
    }

    /**
     * A null bean or field sets the TextView to null, which shows as empty; on click the article
     * id falls back to an empty string.
     */
    fun bindArticles1(bean: OutSideArticle?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(itemView.context, bean?.articleId
                    ?: "", "新闻", "http://www.baidu.com")
        }
    }

    fun bindArticles2(bean: OutSideArticle?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        // The picture goes into the view with id iv, while bindArticles3 and bindArticles4 use
        // iv1, so each needs a layout that has that id.
        BaseGlideApp.loadRound(itemView.context, bean?.indexPicture, itemView.findViewById(R.id.iv))

        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(itemView.context, bean?.articleId
                    ?: "", "新闻", "http://www.baidu.com")
        }
    }

    fun bindArticles3(bean: OutSideArticle?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        BaseGlideApp.loadRound(itemView.context, bean?.indexPicture, itemView.findViewById(R.id.iv1))

        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(itemView.context, bean?.articleId
                    ?: "", "新闻", "http://www.baidu.com")
        }
    }

    fun bindArticles4(bean: OutSideArticle?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        BaseGlideApp.loadRound(itemView.context, bean?.indexPicture, itemView.findViewById(R.id.iv1))

        // This differs from the other click handlers only in the extra true argument.
        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(itemView.context, bean?.articleId
                    ?: "", "新闻", "http://www.baidu.com", true)
        }
    }

    fun bindArticles5(bean: OutSideArticle?, application: Application) {
        itemView.findViewById<TextView>(R.id.tvMsg).text = bean?.title
        itemView.findViewById<TextView>(R.id.tvDate).text = bean?.createDate

        // A null bean or null pictures gives an empty list, so a reused holder clears pictures
        // left from an earlier article; the cast below only succeeds on holders built by the
        // factory's default branch.
        val list = bean?.pictures?.toList() ?: arrayListOf()
        (itemView.findViewById<RecyclerView>(R.id.recyclerview).adapter as LabelAdapter).resetNotify(list)

        itemView.setOnClickListener {
            (application as JiaJiaLeApplication).toArticlesInfoUI(itemView.context, bean?.articleId
                    ?: "", "新闻", "http://www.baidu.com")
        }

        // Forward touches on the picture grid to the item so the whole item stays clickable
        itemView.findViewById<RecyclerView>(R.id.recyclerview).setOnTouchListener { _, event ->
            itemView.onTouchEvent(event)
        }
    }


    /**
     * LabelAdapter shows picture URLs from a list of strings as rounded images in the nested grid.
     */
    private inner class LabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_outside_articles_picture, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            // The base binding runs before the image is loaded into that cell's iv view.
            super.onBindViewHolder(holder, bean)

            BaseGlideApp.loadRound(holder.itemView.context, bean, holder.getView(R.id.iv))
        }

        override fun getItemCount(): Int {
            // This limits the grid to three cells: five pictures show three cells, and two
            // pictures show two.
            return Math.min(3, super.getItemCount())
        }
    }
}
