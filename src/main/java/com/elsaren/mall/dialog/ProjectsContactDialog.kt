/*
 * A centered dialog that collects a name and a phone number and passes both to make. The submit
 * button checks the name field first and the phone field second, and shows a prompt for the first
 * one found empty. It calls make with the text of both fields, then closes, only when both pass.
 * The cancel button and touches outside close it without calling make.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.expansion.isEmpty

import com.elsaren.mall.R

class ProjectsContactDialog(context: Activity, val make: (String, String) -> Unit) : Dialog(context, R.style.dialogBase) {

    init {
        //填充对话框的布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_projects_contact, null)

        //初始化布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Both dimensions wrap their content, so the dialog is as big as its layout and sits in
        // the middle of the screen.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            //将居中显示
            gravity = Gravity.CENTER
            //设置对话框布局
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)


        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            dismiss()
        }

        findViewById<TextView>(R.id.btnPost).setMultipleClick {
            // 提交
            if(findViewById<EditText>(R.id.etName).isEmpty()){
                context.showToast("请输入您的姓名")
            } else if(findViewById<EditText>(R.id.etPhone).isEmpty()){
                context.showToast("请输入您的联系方式")
            } else {
                make(
                    findViewById<EditText>(R.id.etName).text.toString(),
                    findViewById<EditText>(R.id.etPhone).text.toString()
                )
                // Dismiss runs after make, so make receives the field text while the dialog is
                // still open.
                dismiss()
            }
        }

    }
}
