// Stands in for com.bigkoo.convenientbanner.holder.Holder (ConvenientBanner 2.1.x, not served by Maven Central):
// the view holder of one banner page.
package com.bigkoo.convenientbanner.holder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class Holder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        initView(itemView)
    }

    /** Called once, when the holder is made. */
    abstract fun initView(itemView: View)

    /** Called on each bind with the page's data. */
    abstract fun updateUI(data: T)
}
