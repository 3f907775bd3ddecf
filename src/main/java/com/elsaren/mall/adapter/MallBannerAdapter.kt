/*
 * Supplies slides for a ConvenientBanner carousel: getLayoutId names the slide layout,
 * createHolder wraps each inflated view in a BannerHolder, and updateUI fills it with a Banner's
 * picture and click action.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.BannerBean

class MallBannerAdapter(val mContext:Context) : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<BannerBean.Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_image;
    }

    /**
     * 轮播图UI
     */
    inner class BannerHolder(itemView: View): Holder<BannerBean.Banner>(itemView) {
        /**
         * Wraps the slide view so its children can be looked up through getView.
         */
        private var holder=RecyclerHolder(itemView)

        override fun initView(itemView: View) {
        }

        override fun updateUI(bean: BannerBean.Banner) {
            //加载图片
            BaseGlideApp.load(mContext,bean.picture,holder.getView<View>(R.id.ivBanner) as ImageView)
            // The listener is replaced on every updateUI, so a reused slide opens the link of the
            // banner it currently shows.
            holder.getView<View>(R.id.ivBanner).setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    JiaJiaLeApplication.instance.bannerClick(mContext,bean.link)
                }
            })
        }

    }
}
