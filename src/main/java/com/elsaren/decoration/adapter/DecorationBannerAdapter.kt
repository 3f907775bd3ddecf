/*
 * Supplies banner pages to the ConvenientBanner library. The library takes the layout from
 * getLayoutId, wraps each inflated page in a BannerHolder via createHolder, and calls updateUI
 * with each Banner.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.BannerBean

class DecorationBannerAdapter(val mContext: Context) : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<BannerBean.Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_image
    }

    inner class BannerHolder(itemView: View) : Holder<BannerBean.Banner>(itemView) {
        /**
         * Wraps the page view in RecyclerHolder so updateUI can look up ivBanner through getView.
         * That is why initView is left empty.
         */
        private var holder: RecyclerHolder = RecyclerHolder(itemView)
        override fun initView(itemView: View) {
        }

        override fun updateUI(bean: BannerBean.Banner) {
            val ivBanner = holder.getView(R.id.ivBanner) as ImageView

            BaseGlideApp.load(mContext, bean.picture, ivBanner)

            ivBanner.setOnClickListener {
                // Clicks hand the banner's link and this adapter's context to the application's
                // bannerClick, which decides what to open.
                JiaJiaLeApplication.getInstance().bannerClick(mContext,bean.link)
            }
        }
    }




}
