/*
 * Builds a full-width dialog anchored to the bottom around dialog_input_text_msg, asking for the
 * keyboard to be shown. All sending happens in the send button's click handler. setHint and the
 * listener setter act on fields filled in init, so they can be called at any time after
 * construction.
 */
package com.elsaren.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.elsaren.app.R

/**
 * Bottom input bar for a comment or a reply: "send" hands the trimmed text to the listener and
 * closes the dialog; empty text is not sent.
 */
class InputTextMsgDialog(context: Context, theme: Int) : Dialog(context, theme) {

    fun interface OnTextSendListener {
        fun onTextSend(msg: String)
    }

    private var mOnTextSendListener: OnTextSendListener? = null
    private val etInput: EditText

    init {
        setContentView(R.layout.dialog_input_text_msg)
        // The window can be null, so each step is null-guarded. The attributes are assigned back
        // so the changed values take effect.
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        // Asks for the keyboard to be shown when the dialog's window gets focus.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        setCanceledOnTouchOutside(true)
        etInput = findViewById(R.id.etInputMessage)
        findViewById<TextView>(R.id.btnSend).setOnClickListener {
            val msg = etInput.text.toString().trim()
            // Because the text is trimmed first, input made only of spaces is also rejected.
            if (msg.isEmpty()) return@setOnClickListener
            // With no listener set, the text is still cleared and the dialog still closes.
            mOnTextSendListener?.onTextSend(msg)
            // Cleared before dismissing, so a reused dialog opens empty.
            etInput.setText("")
            dismiss()
        }
    }

    fun setmOnTextSendListener(listener: OnTextSendListener) {
        mOnTextSendListener = listener
    }

    fun setHint(hint: String) {
        etInput.hint = hint
    }
}
