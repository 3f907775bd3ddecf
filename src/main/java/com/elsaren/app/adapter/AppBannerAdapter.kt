/*
 * Supplies a ConvenientBanner with holders for AppBanner items. getLayoutId gives the item layout,
 * and createHolder wraps each inflated view in a BannerHolder. updateUI then loads the banner icon
 * and sends taps to the application's bannerClick, together with the context that created the
 * adapter.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.AppBanner
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R

class AppBannerAdapter(val mContext: Context) :
        CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<AppBanner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_image
    }

    private inner class BannerHolder(itemView: View) : Holder<AppBanner>(itemView) {

        /**
         * RecyclerHolder is used here only to look up views inside the banner item view.
         */
        private val holder = RecyclerHolder(itemView)

        override fun initView(itemView: View) {

        }

        override fun updateUI(bean: AppBanner) {
            // The id comes from the financial module's R class, so item_banner_image needs a view
            // with that id.
            val view = holder.getView(com.elsaren.financial.R.id.ivBanner) as ImageView
            BaseGlideApp.load(mContext, bean.icon, view)
            // The listener is set again on each update, so a tap always passes the bean that is
            // currently shown.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    JiaJiaLeApplication.instance.bannerClick(mContext, bean)
                }
            })
        }
    }
}
