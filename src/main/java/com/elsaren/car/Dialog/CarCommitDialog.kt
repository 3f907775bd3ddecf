/*
 * Shows a full-width message dialog that cannot be cancelled. By default its confirm button
 * finishes the hosting screen and then closes the dialog. setConfirmClick replaces that default
 * with the caller's listener followed by dismissal. It must be called before the user taps
 * confirm, or the screen is finished instead.
 */
package com.elsaren.car.Dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.ui.BaseUI
import com.elsaren.car.R

class CarCommitDialog(val baseUi: BaseUI, message: String? = null) : Dialog(baseUi, R.style.dialogBase) {

    val view = LayoutInflater.from(baseUi).inflate(R.layout.car_dialog_commit, null)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWindow = window
        if (dialogWindow != null) {
            // Clearing the decor padding lets the MATCH_PARENT width set below reach the window
            // edges.
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
        }
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            dialogWindow!!.attributes = lp
        }

        // A null message keeps the text that the layout already defines.
        if (message != null) view.findViewById<TextView>(R.id.tv).text = message
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            baseUi.finish()
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
    }

    fun setConfirmClick(click: View.OnClickListener): CarCommitDialog {
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // The caller's listener runs first and the dialog then closes; baseUi is no longer
            // finished by this button.
            click.onClick(it);dismiss()
        }
        return this
    }

}
