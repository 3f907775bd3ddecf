/*
 * Binds each subscription article group as a card: the first article fills the header image, title
 * and date, and the remaining articles go into a nested vertical list driven by the inner
 * MsgAdapter. Tapping the header or a nested row opens commodity details when the article is a
 * commodity, and otherwise a web page built from the article's url. The nested adapter gets the
 * whole list, and it skips the first entry by reporting one fewer item and shifting every bound
 * position up by one. Each row view creates its nested adapter once and later refills it with
 * resetNotify when it is recycled.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.ArticlesBean
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.MallWebUI
import kotlinx.android.synthetic.main.item_mall_subscribe_msg.view.*

class SubscribeArticleAdapter(mContext: Context) : BaseRecyclerAdapter<ArticlesBean.ArticleList>(mContext) {

    inner class MsgAdapter(mContext: Context, beans: List<ArticlesBean.Article>) : BaseRecyclerAdapter<ArticlesBean.Article>(mContext, beans) {

        /**
         * Index 0 belongs to the header, so four articles give three rows; an empty list yields 0
         * rather than -1.
         */
        override fun getItemCount(): Int {
            val count = super.getItemCount()
            return if (count > 0) count - 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_subscribe_msg_child, parent, false))
        }

        /**
         * With three articles, rows 0 and 1 bind articles 1 and 2, which must stay in step with
         * getItemCount above.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            //第一条已在头部显示，从1开始计算
            super.onBindViewHolder(holder, 1 + position)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticlesBean.Article) {
            BaseGlideApp.load(mContext, bean.picture, holder.getView(R.id.ivIcon))
            holder.setText(R.id.tvTitle, bean.title)
            holder.itemView.setOnClickListener {
                if (bean.isCommodity())
                    CommodityDetailsUI.start(mContext, bean.goodsId)
                else
                    MallWebUI.start(mContext, bean.title, "http://shopapi.example/" + bean.url)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_subscribe_msg, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticlesBean.ArticleList) {
        // A null or empty group clears every view the normal path sets, so a recycled card keeps
        // nothing from its previous group.
        if ((bean.articleList?.size ?: 0) == 0) {
            val emptyIcon: ImageView = holder.getView(R.id.ivIcon)
            emptyIcon.setImageDrawable(null)
            emptyIcon.setOnClickListener(null)
            holder.setText(R.id.tvTitle, "")
            holder.setText(R.id.tvDate, "")
            // Dropping the nested adapter means the next non-empty bind on this view builds a
            // fresh MsgAdapter.
            holder.itemView.recyclerView.adapter = null
            return
        }
        val message = bean.articleList!![0]
        val ivIcon: ImageView = holder.getView(R.id.ivIcon)
        BaseGlideApp.load(mContext, message.picture, ivIcon)
        holder.setText(R.id.tvTitle, message.title)
        holder.setText(R.id.tvDate, message.createDate)
        ivIcon.setOnClickListener {
            if (message.isCommodity())
                CommodityDetailsUI.start(mContext, message.goodsId)
            else
                MallWebUI.start(mContext, message.title, "http://shopapi.example/" + message.url)

        }
        val recyclerView = holder.itemView.recyclerView
        // The cast is nullable because a newly inflated view has no adapter yet.
        val adapter = recyclerView.adapter as MsgAdapter?
        if (adapter == null) {
            // Layout manager and nested scrolling are set only once, together with the first
            // adapter for this view.
            holder.itemView.recyclerView.layoutManager = LinearLayoutManager(mContext)
            holder.itemView.recyclerView.isNestedScrollingEnabled = false
            holder.itemView.recyclerView.adapter = MsgAdapter(mContext, bean.articleList!!)
        } else {
            adapter.resetNotify(bean.articleList!!)
        }
    }
}
