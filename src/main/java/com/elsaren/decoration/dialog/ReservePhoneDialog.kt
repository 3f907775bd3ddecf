/*
 * Shows a centred dialog that asks for a phone number. Confirm checks the text with isMobile and
 * passes it to comfirmClick only when it passes that check, then closes. show empties the field
 * first, so each opening starts blank.
 */
package com.elsaren.decoration.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.base.library.isMobile
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.elsaren.decoration.R
import kotlinx.android.synthetic.main.dialog_decoration_reserve.*

class ReservePhoneDialog(context: Activity, val comfirmClick: (String) -> Unit) : Dialog(context, R.style.dialogBase) {

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_decoration_reserve, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = DisplayUtil.dp2px(30f)

        window?.decorView?.setPadding(padding, 0, padding, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        setCanceledOnTouchOutside(true)
        setContentView(root)

        btnConfirm.setMultipleClick {
            // On failure a toast appears and the dialog stays open for correction.
            if (!etPhone.text.isMobile()) {
                context.showToast("请输入正确的手机号")
                return@setMultipleClick
            }
            comfirmClick(etPhone.text.toString())
            cancel()
        }
        btnCancel.setOnClickListener { cancel() }
    }


    // The field is cleared before the dialog appears, so a number from an earlier opening is not
    // shown.
    override fun show() {
        etPhone.setText("")
        super.show()
    }
}
