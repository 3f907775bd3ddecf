/*
 * Shows a bottom-anchored, full-width payment password dialog whose own 3-column keypad fills
 * etPayPass. The keypad adapter edits etPayPass directly. When the input view reports the password
 * finished, passInput receives it and the dialog closes. show clears the input first, so each
 * opening starts empty, and the forget-password link opens PayPassForgetUI before closing.
 */
package com.fensator.app.dialog

import android.app.Dialog
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.editble
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.PayPsdInputView
import com.fensator.app.ui.PayPassForgetUI

class KeyBoardDialog(private val context: BaseUI, val passInput: (String) -> Unit) : Dialog(context, R.style.dialog_bottom) {

    /**
     * Assigned in init; both show and the keypad adapter rely on it being set there.
     */
    lateinit var etPayPass: PayPsdInputView
    private lateinit var adapter: KeyBoardAdapter

    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_jiajiale_pay_pass, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Clears the decor padding so that the MATCH_PARENT width set below reaches both screen
        // edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        if (attributes != null) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            window!!.attributes = attributes
        }
        // Taps outside the dialog do not close it; the cancel button, the forget link and a
        // finished password do.
        setCanceledOnTouchOutside(false)
        setContentView(view)

        view.findViewById<ImageView>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.btnForgetPass).setOnClickListener {
            this.context.openUI(PayPassForgetUI::class.java)
            dismiss()
        }

        etPayPass = view.findViewById<PayPsdInputView>(R.id.etPayPass)
        etPayPass.setPasswordListener(object : PayPsdInputView.onPasswordListener {
            override fun inputFinished(s: String) {
                passInput.invoke(s)
                dismiss()
            }
        })
        // Editing is turned off through the library's editble extension; text reaches the view
        // only from keypad clicks, through append and setText.
        etPayPass.editble(false)

        adapter = KeyBoardAdapter()

        val dp2px = DisplayUtil.dp2px(1f)
        //支付密码键盘
        view.findViewById<RecyclerView>(R.id.keyboardRecycler).apply {
            layoutManager = GridLayoutManager(this@KeyBoardDialog.context, 3)
        }
        // The divider and border sizes use the 1dp value converted to pixels above.
        view.findViewById<RecyclerView>(R.id.keyboardRecycler).addItemDecoration(GridDecoration(this.context).setColor("#d3d3d3")
                .setDivider(dp2px, dp2px).setBorder(0, dp2px, 0, 0))
        view.findViewById<RecyclerView>(R.id.keyboardRecycler).adapter = adapter
    }

    override fun show() {
        etPayPass.clean()
        super.show()
    }

    /**
     * Has no data list; the 12 cells come from getItemCount, and each label is derived from its
     * position.
     */
    inner class KeyBoardAdapter : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_jiajiale_keyboard, parent, false)
            val holder = RecyclerHolder(view)
            when (viewType) {
                // Cell 9, the blank bottom-left key, is disabled, and its click branch below does
                // nothing.
                9 -> {
                    holder.itemView.isEnabled = false
                }
                // Cell 11 is the delete key, with a grey background and a delete image in place of
                // text.
                11 -> {
                    holder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"))
                    holder.itemView.findViewById<TextView>(R.id.tvText).setBackgroundResource(R.mipmap.jiajiale_keyboard_del)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            when (getItemViewType(position)) {
                9 -> {

                }
                11 -> {

                }
                else -> {
                    val tv = holder.itemView.findViewById<TextView>(R.id.tvText)
                    // Positions 0-8 show 1-9 (position + 1) and position 10 shows 0, which gives a
                    // phone-style pad with 0 under 8.
                    tv.text = if (position == 10) "0" else "${position + 1}"
                }
            }

            holder.itemView.setOnClickListener {
                when (getItemViewType(position)) {
                    9 -> {

                    }
                    11 -> {
                        // Deletes one character by rewriting the text without its last char; on
                        // empty input nothing happens.
                        if (etPayPass.length() > 0) {
                            etPayPass.setText(etPayPass.text.toString().substring(0, etPayPass.length() - 1))
                        }
                    }
                    else -> {
                        val tv = holder.itemView.findViewById<TextView>(R.id.tvText)
                        // Appends the cell's shown label, so the digit typed always matches what
                        // onBindViewHolder drew.
                        etPayPass.append(tv.text)
                    }
                }
            }
        }

        override fun getItemCount() = 12

        /**
         * Only positions 9 and 11 get their own types; every digit cell shares type 0, which the
         * when blocks above depend on.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                9 -> 9
                11 -> 11
                else -> 0
            }
        }

    }

}
