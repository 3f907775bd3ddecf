/*
 * Pairs a column count with banners; getAdvert returns null when the list is absent, empty or
 * position is past its end.
 */
package com.fensator.app.bean

class AdvertGroup {
    val columns: Int = 0
    val ad: List<AppBanner>? = null

    fun getAdvert(position: Int): AppBanner? {
        ad ?: return null
        if (ad.isEmpty()) return null
        return if (ad.size > position) ad[position] else null
    }
}
