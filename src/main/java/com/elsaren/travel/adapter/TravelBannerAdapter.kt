/*
 * Supplies a ConvenientBanner with its pages. getLayoutId names the page layout, and createHolder
 * wraps each inflated page in a BannerHolder. That holder loads the banner picture and passes
 * taps, with the banner's link, to the application instance's bannerClick.
 */
package com.elsaren.travel.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.elsaren.mall.bean.BannerBean
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.travel.R

class TravelBannerAdapter(val mContext: Context) : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<BannerBean.Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_travel_home_banner
    }

    /**
     * An inner class, so it can use the outer mContext for image loading and clicks; itemView is
     * wrapped in a RecyclerHolder only to use its getView lookup.
     */
    inner class BannerHolder(itemView: View) : Holder<BannerBean.Banner>(itemView) {
        private var holder: RecyclerHolder = RecyclerHolder(itemView)

        override fun initView(itemView: View) {}

        override fun updateUI(banner: BannerBean.Banner) {
            val ivBanner = holder.getView(R.id.ivBanner) as ImageView
            BaseGlideApp.load(mContext, banner.picture, ivBanner)
            ivBanner.setOnClickListener {
                JiaJiaLeApplication.instance.bannerClick(mContext, banner.link)
            }
        }
    }

}
