/*
 * Extension helpers for ConvenientBanner that set up the inner pager and indicator once, and
 * reload pages from a list that may be null while switching looping on or off.
 */
package com.fensator.app.config

import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.R
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

/**
 * Looks up the banner's inner RecyclerView by id; the default pair is the unselected and the
 * selected indicator image.
 */
fun ConvenientBanner<*>.defaultInit(intArray: IntArray = intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked)) {
    findViewById<RecyclerView>(R.id.cbLoopViewPager).apply {
        // 关闭嵌套滑动和回弹
        isNestedScrollingEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    // 圆点指示器
    setPageIndicator(intArray)
}

/** defaultInit with the two indicator images as arguments */
fun ConvenientBanner<*>.defaultInit(check: Int, checked: Int) = defaultInit(intArrayOf(check, checked))

// 重置banner展示,banners为空则为空banner
fun <T> ConvenientBanner<T>.resetNotify(holderCreator: CBViewHolderCreator, banners: List<T>?, loop: Boolean = true) {
    // A null list becomes an empty one, so setPages always gets a list and the banner shows
    // nothing.
    val list: List<T> = if (banners == null) mutableListOf() else banners
    if (!loop) {
        // With looping off, both indicator entries are set to resource id 0, replacing the images
        // set by defaultInit.
        setPageIndicator(intArrayOf(0, 0))
    }
    setPages(holderCreator, list)
    setCanLoop(loop)
}
