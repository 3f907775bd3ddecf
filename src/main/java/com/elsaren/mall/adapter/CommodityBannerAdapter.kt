/*
 * Supplies the page holders for the product-detail picture carousel. Each page loads one picture
 * into an image view and passes taps back through imageClick.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.CommodityDetailsBean

/**商品详情图片轮播*/
class CommodityBannerAdapter(val mContext:Context, val imageClick:(CommodityDetailsBean.Picture)->Unit): CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<CommodityDetailsBean.Picture> {
        return BannerHolder(itemView)
    }

    /**
     * Inner class, so it can use the outer mContext and imageClick.
     */
    inner class BannerHolder(itemView: View): Holder<CommodityDetailsBean.Picture>(itemView) {
        /**
         * Wraps the page view in RecyclerHolder so getView can look up the image by id.
         */
        private val holder = RecyclerHolder(itemView)
        override fun updateUI(bean: CommodityDetailsBean.Picture) {
            val ivImage = holder.getView(R.id.ivBanner) as ImageView
            BaseGlideApp.load(mContext,bean.picture,ivImage)
            ivImage.setOnClickListener {
                imageClick(bean)
            }
        }
        /**
         * Left empty because all lookups and binding happen in updateUI.
         */
        override fun initView(itemView: View) {}
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_image
    }
}
