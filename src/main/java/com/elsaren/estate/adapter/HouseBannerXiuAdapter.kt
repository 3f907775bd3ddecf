/*
 * Builds the pages of a ConvenientBanner carousel from KeyValue items. The creator supplies the
 * page layout and one BannerHolder per page. Each holder loads the item's value into ivBanner
 * through BaseGlideApp, passing estate_banner_default along with it, and shows a badge chosen by
 * the item's key. A tap on the image hands the bound item back through imageClick.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R

class HouseBannerXiuAdapter(val mContext: Context, val imageClick: (KeyValue) -> Unit) : CBViewHolderCreator {
    override fun createHolder(itemView: View) = BannerHolder(itemView)

    override fun getLayoutId() = R.layout.item_house_banner_image

    inner class BannerHolder(itemView: View) : Holder<KeyValue>(itemView) {
        /**
         * Wraps the page view once per holder, so each updateUI call looks up its views through
         * this helper.
         */
        private val holder = RecyclerHolder(this.itemView)

        override fun initView(itemView: View) {

        }

        override fun updateUI(bean: KeyValue) {
            val iv: ImageView = holder.getView(R.id.ivBanner)
            BaseGlideApp.load(mContext, bean.value, iv, R.mipmap.estate_banner_default)
            iv.setOnClickListener {
                imageClick.invoke(bean)
            }
            // Only the exact keys "VR" and "VIDEO" show their badge, so an item shows at most one
            // badge; any other key, null included, hides both.
            holder.getView<ImageView>(R.id.ivHouseVr).visibility =
                if (bean.key == "VR") View.VISIBLE else View.GONE

            holder.getView<ImageView>(R.id.ivHouseVideo).visibility =
                if (bean.key == "VIDEO") View.VISIBLE else View.GONE
        }
    }
}
