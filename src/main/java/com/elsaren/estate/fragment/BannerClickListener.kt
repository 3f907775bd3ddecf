/*
 * Forwards a click on a promotion item to the home fragment's banner handler, passing the banner
 * fixed at construction.
 */
package com.elsaren.estate.fragment

import android.view.View
import com.elsaren.estate.bean.BannerBean

internal class BannerClickListener(private val adapter: EstateHomeFmXiuXiu.PromotionAdapter, private val bean: BannerBean.Banner) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.fragment.toBannerClick(bean)
    }

}
