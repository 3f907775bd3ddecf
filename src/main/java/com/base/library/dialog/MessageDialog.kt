/*
 * Builds a message dialog from an inflated layout with a title, a message, and cancel and confirm
 * buttons. init looks up the views once. Each setter changes one view and returns the same dialog,
 * so callers chain setters and then call show(). The click setters replace the dismiss-only
 * listeners that init installs with wrappers that dismiss first and then call the caller's
 * listener.
 */
package com.base.library.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.base.library.R

/**
 * Dialog for a message with cancel and confirm buttons.
 * Every setter returns the dialog, so calls can be chained before show().
 *
 * @see LoadingDialog for loading process.
 */
class MessageDialog(context: Context) : Dialog(context, R.style.dialog_message) {
    private val tvTitle: TextView
    private val tvMessage: TextView
    private val btnCancel: TextView
    private val btnConfirm: TextView
    private val buttonDivider: View

    /** 提示内容 */
    var message: CharSequence?
        get() = tvMessage.text
        set(value) {
            tvMessage.text = value
        }

    init {
        // The no-title feature is requested before setContentView because the platform throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null)
        tvTitle = view.findViewById(R.id.tvDialogTitle)
        tvMessage = view.findViewById(R.id.tvDialogMessage)
        btnCancel = view.findViewById(R.id.btnDialogCancel)
        btnConfirm = view.findViewById(R.id.btnDialogConfirm)
        buttonDivider = view.findViewById(R.id.dialogButtonDivider)
        // Until a click is set, both buttons only close the dialog.
        btnCancel.setOnClickListener { dismiss() }
        btnConfirm.setOnClickListener { dismiss() }
        setContentView(view)
    }

    fun setMessage(message: CharSequence?): MessageDialog {
        this.message = message
        return this
    }

    /** 标题，不设置则不显示 */
    fun setDialogTitle(title: CharSequence?): MessageDialog {
        tvTitle.text = title
        // Null and empty titles both hide the title view, so setting an empty title removes the
        // title row from the layout.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setConfirmClick(onClickListener: View.OnClickListener): MessageDialog =
            setConfirmClick(onClickListener, null)

    /**
     * @param text 确认按钮文字，null 保持原文字
     * @param dismissOnClick false 时点击确认后对话框保持显示，由调用方关闭
     */
    fun setConfirmClick(onClickListener: View.OnClickListener, text: CharSequence?,
                        dismissOnClick: Boolean = true): MessageDialog {
        if (text != null) btnConfirm.text = text
        // The dialog is dismissed before the caller's listener runs, so the listener sees a
        // closing dialog; with dismissOnClick false the listener must close it itself.
        btnConfirm.setOnClickListener {
            if (dismissOnClick) dismiss()
            onClickListener.onClick(it)
        }
        return this
    }

    /** 取消按钮点击，点击后对话框关闭 */
    fun setCancelClick(onClickListener: View.OnClickListener): MessageDialog {
        btnCancel.setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        return this
    }

    /**
     * 只保留确认按钮
     * @param text 确认按钮文字，null 保持原文字
     */
    fun setNoCancelStyle(text: CharSequence? = null): MessageDialog {
        // The divider is hidden together with the cancel button, so no separator is left beside
        // the lone confirm button.
        btnCancel.visibility = View.GONE
        buttonDivider.visibility = View.GONE
        if (text != null) btnConfirm.text = text
        return this
    }
}
