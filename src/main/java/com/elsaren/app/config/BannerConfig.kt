/*
 * Extension helpers for ConvenientBanner. defaultInit sets up the inner pager's scrolling and the
 * indicator drawables, and resetNotify loads a new page list and sets whether it loops.
 */
package com.elsaren.app.config

import android.annotation.SuppressLint
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.elsaren.app.R

/**
 * 默认的样式
 */
fun ConvenientBanner<*>.defaultInit(@SuppressLint("SupportAnnotationUsag") @DrawableRes intArray: IntArray = intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked)){
    // Turns off nested scrolling and the overscroll effect on the banner's inner RecyclerView.
    findViewById<RecyclerView>(R.id.cbLoopViewPager).apply {
        this.isNestedScrollingEnabled = false
        this.overScrollMode = View.OVER_SCROLL_NEVER
    }
    setPageIndicator(intArray)
}

fun <T> ConvenientBanner<T>.resetNotify(holderCreator: CBViewHolderCreator, banners: List<T>?, loop: Boolean = true) {
    if (!loop) {
        // Resource id 0 is not a valid drawable, so a banner that does not loop gets no visible
        // indicator images.
        setPageIndicator(intArrayOf(0, 0))
    }
    // A null list is replaced by an empty one, so setPages never receives null.
    setPages(holderCreator, banners ?: mutableListOf<T>())
    setCanLoop(loop)
}
