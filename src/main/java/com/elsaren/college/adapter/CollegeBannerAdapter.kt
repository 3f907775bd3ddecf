/*
 * Supplies the banner widget with page holders built on the item_college_home_banner layout. Each
 * page loads its picture into ivBanner and, when tapped, passes the banner's link and this
 * adapter's context to the application's bannerClick.
 */
package com.elsaren.college.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.college.R
import com.elsaren.college.bean.BannerBean

class CollegeBannerAdapter(val mContext: Context) : CBViewHolderCreator {
    override fun createHolder(itemView: View): Holder<BannerBean.Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_college_home_banner
    }

    inner class BannerHolder(itemView: View) : Holder<BannerBean.Banner>(itemView) {
        /**
         * Wraps the page view once, so updateUI can look up ivBanner through RecyclerHolder each
         * time a page is bound.
         */
        private val holder: RecyclerHolder = RecyclerHolder(itemView)

        override fun initView(itemView: View) {

        }

        override fun updateUI(bean: BannerBean.Banner) {
            val ivBanner = holder.getView(R.id.ivBanner) as ImageView
            BaseGlideApp.load(mContext, bean.picture, ivBanner)
            // The listener is replaced on every bind, so a reused page opens the link of the
            // banner it currently shows.
            ivBanner.setOnClickListener {
                JiaJiaLeApplication.instance.bannerClick(mContext, bean.link)
            }
        }
    }
}
