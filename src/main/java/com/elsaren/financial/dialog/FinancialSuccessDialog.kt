/*
 * Shows a modal success dialog that callers fill and wire through chained setters. An example call
 * is `setMessage(...).setConfirmClick(...)`, followed by `show()`. The confirm button first runs
 * the stored listener, if any, and then dismisses the dialog. Back presses and outside touches are
 * ignored.
 */
package com.elsaren.financial.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.elsaren.financial.R

class FinancialSuccessDialog(val activity: BaseUI) : Dialog(activity, R.style.dialogBase) {
    /**
     * Stays null until `setConfirmClick` is called. When it is null, confirming only dismisses the
     * dialog.
     */
    private var confirmClick: View.OnClickListener? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_financial_success, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Converts 30dp to pixels and uses it as left and right insets, so the full-width dialog
        // keeps margins from the screen edges.
        val padding = DisplayUtil.dp2px(30F)
        window?.decorView?.setPadding(padding, 0, padding, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window!!.attributes = this
        }
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            this.confirmClick?.onClick(it)
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
    }

    /**
     * Works because `setContentView` has already run in `init`. Returns this dialog, so calls can
     * be chained.
     */
    public fun setMessage(message: String): FinancialSuccessDialog {
        this.findViewById<TextView>(R.id.tv1).text = message
        return this
    }

    /**
     * Replaces any earlier listener. Passing null clears it. Returns this dialog, so calls can be
     * chained.
     */
    public fun setConfirmClick(confirmClick: View.OnClickListener?): FinancialSuccessDialog {
        this.confirmClick = confirmClick
        return this
    }
}
