/*
 * Shows a bottom-anchored dialog as wide as the screen, built from a fixed layout; btnFinish
 * dismisses it, and a touch outside cancels it.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.dialog_mall_taxes.*

class TaxesDialog(context: Activity
) : Dialog(context, R.style.dialog_bottom) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mall_taxes, null)
        // Must be requested before setContentView below, as Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        contentView.minimumWidth = dm.widthPixels
        window!!.apply {
            val wl = attributes
            wl.gravity = Gravity.BOTTOM
            onWindowAttributesChanged(wl)
        }
        setCanceledOnTouchOutside(true)
        setContentView(contentView)

        btnFinish.setOnClickListener{
            dismiss()
        }
    }

    fun setData() {

    }

}
