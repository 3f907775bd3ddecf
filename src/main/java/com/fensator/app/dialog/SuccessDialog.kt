/*
 * Shows a full-width, centred success dialog that cannot be cancelled and has an optional message.
 * By default its confirm button finishes the host screen and closes the dialog. setConfirmClick
 * replaces that handler with the caller's listener followed by dismiss, and returns the dialog so
 * calls can be chained.
 */
package com.fensator.app.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.R
import com.base.library.ui.BaseUI

class SuccessDialog(context: BaseUI, message: String? = null) : Dialog(context, R.style.dialogBase) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_jiajiale_success, null)
    val context2 = context

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window?.attributes = this
        }
        // A null message leaves the text from the layout unchanged.
        if (message != null) view.findViewById<TextView>(R.id.tv1).text = message
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            context.finish()
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        // Back presses and outside touches are both ignored, so the dialog is closed through the
        // confirm button.
        setCancelable(false)
        setContentView(view)
    }

    fun setConfirmClick(click: View.OnClickListener): SuccessDialog {
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            click.onClick(it)
            dismiss()
        }
        return this
    }
}
