/*
 * Switches the panel to the first tab on click: it selects the clicked view, clears tvSale, moves
 * the underline to findLine and fills the image and texts from tab1's banner.
 */
package com.elsaren.estate.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.BannerBean
import kotlin.jvm.internal.Ref

internal class Tab1Click(
    private val callback: LoadBannerCallback,
    private val tab1: Ref.ObjectRef<BannerBean.Banner?>,
) : Function1<View, Unit> {
    override fun invoke(tab: View) {
        // A tab that is already selected is ignored, so repeated clicks do not reload the image or
        // reset the texts.
        if (tab.isSelected) return

        tab.isSelected = true
        callback.fragment.view!!.findViewById<TextView>(R.id.tvSale).isSelected = false
        callback.fragment.view!!.findViewById<View>(R.id.saleLine).visibility = View.INVISIBLE
        callback.fragment.view!!.findViewById<View>(R.id.findLine).visibility = View.VISIBLE

        // tab1 is read at click time, so a banner stored into the shared reference after setup is
        // shown here.
        BaseGlideApp.load(callback.fragment.context, tab1.element?.picture, callback.fragment.view!!.findViewById<ImageView>(R.id.ivFind))
        // A null banner or a null field leaves the text empty.
        callback.fragment.view!!.findViewById<TextView>(R.id.tvHelpMsg).text = tab1.element?.name ?: ""
        callback.fragment.view!!.findViewById<TextView>(R.id.tvHelpMsg1).text = tab1.element?.tag ?: ""
    }
}
