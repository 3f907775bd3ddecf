/*
 * Switches the panel to the second tab on click: it selects the clicked view, clears tvFind, moves
 * the underline to saleLine and fills the same image and texts from tab2's banner.
 */
package com.elsaren.estate.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.BannerBean
import kotlin.jvm.internal.Ref

internal class Tab2Click(
    private val callback: LoadBannerCallback,
    private val tab2: Ref.ObjectRef<BannerBean.Banner?>,
) : Function1<View, Unit> {
    override fun invoke(tab: View) {
        // Returning early on an already selected tab keeps repeated clicks from reloading the
        // image and texts.
        if (tab.isSelected) return

        tab.isSelected = true
        callback.fragment.view!!.findViewById<TextView>(R.id.tvFind).isSelected = false
        callback.fragment.view!!.findViewById<View>(R.id.saleLine).visibility = View.VISIBLE
        callback.fragment.view!!.findViewById<View>(R.id.findLine).visibility = View.INVISIBLE

        // ivFind is shared with the first tab, so this replaces whatever image that tab loaded.
        BaseGlideApp.load(callback.fragment.context, tab2.element?.picture, callback.fragment.view!!.findViewById<ImageView>(R.id.ivFind))
        // A null banner or a null field leaves the text empty.
        callback.fragment.view!!.findViewById<TextView>(R.id.tvHelpMsg).text = tab2.element?.name ?: ""
        callback.fragment.view!!.findViewById<TextView>(R.id.tvHelpMsg1).text = tab2.element?.tag ?: ""
    }
}
