/*
 * Reads the selection flags at click time and maps tvFind to tab1's banner and tvSale to tab2's
 * banner.
 */
package com.elsaren.estate.fragment

import android.view.View
import android.widget.TextView
import com.elsaren.estate.R
import com.elsaren.estate.bean.BannerBean
import kotlin.jvm.internal.Ref

// Opens the banner belonging to whichever tab is currently selected.
internal class TabsConfirmClick(
    private val callback: LoadBannerCallback,
    private val tab1: Ref.ObjectRef<BannerBean.Banner?>,
    private val tab2: Ref.ObjectRef<BannerBean.Banner?>,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // The two checks are independent: if both flags are set, both banners open, tab1's first,
        // and if neither is set the click does nothing.
        if (callback.fragment.view!!.findViewById<TextView>(R.id.tvFind).isSelected) {
            // A reference that still holds no banner is skipped.
            tab1.element?.let {
                callback.fragment.toBannerClick(it)
            }
        }

        if (callback.fragment.view!!.findViewById<TextView>(R.id.tvSale).isSelected) {
            tab2.element?.let {
                callback.fragment.toBannerClick(it)
            }
        }
    }
}
