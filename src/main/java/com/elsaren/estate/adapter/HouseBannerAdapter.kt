/*
 * Supplies the banner library with holders for image URL strings. Each page inflates
 * item_house_banner_image, loads its string with a default placeholder, and passes taps to
 * imageClick with that same string.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R

/**
 * 首页轮播图适配器
 */
class HouseBannerAdapter(val mContext: Context, val imageClick: (String) -> Unit) : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<String> = BannerHolder(itemView)

    override fun getLayoutId() = R.layout.item_house_banner_image

    inner class BannerHolder(itemView: View) : Holder<String>(itemView) {

        /**
         * Wraps the item view so ivBanner can be looked up by id.
         */
        private var holder: RecyclerHolder = RecyclerHolder(itemView)
        override fun initView(itemView: View) {}

        override fun updateUI(bean: String) {
            val view = holder.getView(R.id.ivBanner) as ImageView
            BaseGlideApp.load(mContext, bean, view, R.mipmap.estate_banner_default)
            // The listener is set again on each update, so a tap reports the string currently
            // shown.
            view.setOnClickListener {
                imageClick.invoke(bean)
            }
        }

    }
}
