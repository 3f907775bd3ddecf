/*
 * Gives the banner library a factory for page holders. Each page inflates item_banner_image, and
 * its holder hands the page's string and the outer adapter's context to GlideUtil.load for the
 * ivBanner image.
 */
package com.base.library.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.library.R
import com.base.library.utils.GlideUtil
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder

class BannerAdapter(val mContext: Context) : CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<String> = BannerHolder(itemView)

    override fun getLayoutId(): Int = R.layout.item_banner_image

    inner class BannerHolder(itemView: View) : Holder<String>(itemView) {

        /**
         * Wrapping the page view in a RecyclerHolder caches the ImageView lookup, so each later
         * updateUI call skips findViewById.
         */
        private var holder = RecyclerHolder(itemView)

        override fun initView(itemView: View) {
        }

        override fun updateUI(bean: String) {
            val view = holder.getView<ImageView>(R.id.ivBanner)
            GlideUtil.load(mContext, bean, view)
            view.setOnClickListener { }
        }
    }

}
