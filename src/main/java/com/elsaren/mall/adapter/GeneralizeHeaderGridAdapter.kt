/*
 * Fills a grid of promotion categories, each with an icon and a name, and opens GeneralizeCenterUI
 * for the tapped category.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.GeneralizeCategoryBean
import com.elsaren.mall.ui.GeneralizeCenterUI

/**
 * 类描述：推广头部网格 适配器
 */
class GeneralizeHeaderGridAdapter(mContext: Context) : BaseRecyclerAdapter<GeneralizeCategoryBean.Category>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_generalize_header_grid, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: GeneralizeCategoryBean.Category) {
        BaseGlideApp.load(mContext, bean.picture, holder.getView<ImageView>(R.id.ivIcon))
        holder.setText(R.id.tvText, bean.name)
        // Each bind sets a fresh listener that captures this row's bean, so a recycled view opens
        // the category it now shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, GeneralizeCenterUI::class.java)
            // The extras go under the keys ID and TITLE, and the opened screen has to read the
            // same keys to receive the category's promotionCateId and name.
            intent.putExtra("ID", bean.promotionCateId)
            intent.putExtra("TITLE", bean.name)
            mContext.startActivity(intent)
        }
    }

}
