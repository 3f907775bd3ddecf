/*
 * Opens the first banner through the fragment's handler, reading the list at click time, so it
 * must hold one.
 */
package com.elsaren.estate.fragment

import android.view.View
import com.elsaren.estate.bean.BannerBean

internal class FirstBannerClick(
    private val banners: MutableList<BannerBean.Banner>,
    private val callback: LoadBannerCallback,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        callback.fragment.toBannerClick(banners[0])
    }
}
