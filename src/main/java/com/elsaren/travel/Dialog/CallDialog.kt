/*
 * Builds a full-width, centred dialog from dialog_travel_call that back and outside taps cannot
 * close, so only its two buttons dismiss it. By default, confirm also finishes the hosting BaseUI.
 * setConfirmClick swaps that behaviour for the caller's listener.
 */
package com.elsaren.travel.Dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.ui.BaseUI
import com.elsaren.travel.R

/**
 * 弹窗
 *
 */
class CallDialog(context: BaseUI, message: String? = null) :
        Dialog(context, R.style.dialogBase) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_travel_call, null)
    val context_2 = context

    init {
        // This must run before setContentView below, because window features cannot be requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)  //去掉标题
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        val window = this.window?.attributes
        window?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.gravity = Gravity.CENTER
        this.window?.attributes = window

        // A null message keeps the text from the layout.
        if (message != null) {
            view.findViewById<TextView>(R.id.tv1).text = message
        }

        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            context.finish()
            this.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_cance).setOnClickListener {
            this.dismiss()
        }
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        this.setContentView(view)
    }

    /**
     * Replaces the default confirm handler, so the host screen is no longer finished. Returns this
     * for chaining.
     */
    fun setConfirmClick(click: View.OnClickListener): CallDialog {
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            click.onClick(it)
            this@CallDialog.dismiss()
        }
        return this
    }


}
