/*
 * Supplies banner pages to the ConvenientBanner library. getLayoutId names the page layout, and
 * createHolder wraps each inflated page in a BannerHolder. The library calls updateUI with a
 * Banner, which loads the banner's picture and sets up taps. A tap passes the banner's link and
 * the adapter's context to the application's bannerClick.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.BannerBean

class InsuranceBannerAdapter(val mContext: Context) : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<BannerBean.Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_image
    }

    inner class BannerHolder(itemView: View) : Holder<BannerBean.Banner>(itemView) {

        /**
         * Built once per holder so that updateUI can look up ivBanner through
         * RecyclerHolder.getView.
         */
        private val holder: RecyclerHolder = RecyclerHolder(itemView)

        override fun updateUI(bean: BannerBean.Banner) {
            val view: ImageView = holder.getView(R.id.ivBanner)
            BaseGlideApp.load(mContext, bean.picture, view)
            view.setOnClickListener {
                JiaJiaLeApplication.getInstance().bannerClick(mContext, bean.link)
            }
        }

        override fun initView(itemView: View) {}
    }
}
