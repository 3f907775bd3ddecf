/*
 * The position argument is ignored, and each call hands the fragment's tab1 view to its tabClick
 * method.
 */
package com.elsaren.estate.fragment

import android.widget.TextView
import com.elsaren.estate.R

internal class Tab1Selected(private val callback: LoadBannerCallback) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        callback.fragment.tabClick(callback.fragment.view!!.findViewById<TextView>(R.id.tab1))
    }
}
