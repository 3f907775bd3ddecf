/*
 * Confirmation dialog showing a fixed success layout, where both the confirm button and a
 * back-press cancel end by running the confirm callback.
 */
package com.elsaren.estate.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R

class EstateSuccessDialog(context: Activity, val confirm: () -> Unit) : Dialog(context, R.style.dialogBase) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_estate_success, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dp42 = DisplayUtil.dp2px(42f)
        window?.decorView?.setPadding(dp42, 0, dp42, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(false)
        // Outside touches are disabled, but a back press still cancels, and this listener sends it
        // to confirm so the caller reacts either way.
        setOnCancelListener { confirm() }
        setContentView(view)
        // dismiss does not fire the cancel listener, so confirm runs once per tap.
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener { dismiss();confirm() }
    }

}
