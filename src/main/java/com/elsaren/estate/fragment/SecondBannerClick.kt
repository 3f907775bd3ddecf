/*
 * Opens the banner at index one at click time, so the list needs at least two entries by then.
 */
package com.elsaren.estate.fragment

import android.view.View
import com.elsaren.estate.bean.BannerBean

internal class SecondBannerClick(
    private val banners: MutableList<BannerBean.Banner>,
    private val callback: LoadBannerCallback,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        callback.fragment.toBannerClick(banners[1])
    }

}
