// Stands in for com.bigkoo.convenientbanner.listener.OnItemClickListener (ConvenientBanner 2.1.x, not served by
// Maven Central): a tap on a banner page, with the page's index in the data list.
package com.bigkoo.convenientbanner.listener

fun interface OnItemClickListener {
    fun onItemClick(position: Int)
}
