/*
 * Shows a modal, untitled, full-width dialog centred on screen after an application succeeds. Its
 * confirm button closes both the hosting activity and the dialog, and neither back nor an outside
 * touch can dismiss it.
 */
package com.elsaren.financial.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.ui.BaseUI
import com.elsaren.financial.R

class ApplySuccessDialog(val activity: BaseUI) : Dialog(activity, R.style.dialogBase) {
    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_financial_apply_success, null)
        // The no-title feature has to be requested before `setContentView` at the end of `init`,
        // otherwise the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            // Writes the edited attributes back so the window applies the new size and gravity.
            window!!.attributes = this
        }
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Finishes the activity passed in, so confirming leaves the screen that opened the
            // dialog.
            activity.finish()
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
    }
}
