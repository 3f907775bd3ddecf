/*
 * On click, reads index zero of the current list and hands that banner to the fragment's
 * toBannerClick handler.
 */
package com.elsaren.estate.fragment

import android.view.View
import com.elsaren.estate.bean.BannerBean

internal class FirstBannerClickAlt(
    private val banners: MutableList<BannerBean.Banner>,
    private val callback: LoadBannerCallback,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        callback.fragment.toBannerClick(banners[0])
    }
}
