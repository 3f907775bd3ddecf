/*
 * Supplies ConvenientBanner pages: each page inflates item_banner_image and, when given an image
 * string, loads it into ivBanner through BaseGlideApp.
 */
package com.fensator.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.R
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.config.glide.BaseGlideApp

class JJLBannerAdapter(val mContext: Context) : CBViewHolderCreator {
    override fun createHolder(itemView: View): Holder<String> = BannerHolder(itemView)
    override fun getLayoutId(): Int = R.layout.item_banner_image

    inner class BannerHolder(itemView: View) : Holder<String>(itemView) {
        /**
         * Wraps the page view so updateUI can look up ivBanner by id. initView stays empty because
         * that lookup happens on every update.
         */
        private var holder = RecyclerHolder(itemView)
        override fun initView(itemView: View) {
        }

        override fun updateUI(bean: String) {
            val ivBanner = holder.getView(R.id.ivBanner) as ImageView
            BaseGlideApp.load(mContext, bean, ivBanner)
        }
    }
}
