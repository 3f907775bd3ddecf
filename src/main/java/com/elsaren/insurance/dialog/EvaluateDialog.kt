/*
 * A centered, untitled dialog that collects a comment. Confirm passes the entered text to the
 * callback and then closes. Empty input is refused with a toast showing the field's hint. Cancel
 * simply closes.
 */
package com.elsaren.insurance.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.base.library.expansion.isEmpty
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.elsaren.insurance.R

/**
 * 评价弹出框
 */
class EvaluateDialog(context: Activity, val confirm: (String) -> Unit) : Dialog(context, R.style.dialogBase) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_insurance_evaluate, null)
        // This must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Uses 30dp of decor padding on each side with MATCH_PARENT width, which leaves a margin
        // at both screen edges.
        val padding = DisplayUtil.dp2px(30f)
        window?.decorView?.setPadding(padding, 0, padding, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // Touches outside the dialog don't close it, so it closes only through its buttons or the
        // back key.
        setCanceledOnTouchOutside(false)
        setContentView(contentView)
        findViewById<TextView>(R.id.btnConfirm).setMultipleClick {
            if (findViewById<EditText>(R.id.etContent).isEmpty()) {
                context.showToast(findViewById<EditText>(R.id.etContent).hint)
                return@setMultipleClick
            }
            // The callback runs before cancel(), while the dialog is still showing.
            confirm.invoke(findViewById<EditText>(R.id.etContent).text.toString())
            cancel()
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            cancel()
        }
    }
}
