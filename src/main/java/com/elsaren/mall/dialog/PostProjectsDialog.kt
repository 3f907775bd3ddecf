/*
 * A centered dialog that lets the user pick one of two project types and hands the choice to make
 * as a string code. The government option sends "1" and the enterprise option sends "2", and
 * either one then closes the dialog. Touching outside also closes it, without calling make.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.base.library.setMultipleClick

import com.elsaren.mall.R

class PostProjectsDialog(context: Activity, val make: (String) -> Unit) : Dialog(context, R.style.dialogBase) {

    init {
        //填充对话框的布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_post_projects, null)

        //初始化布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero decor padding removes the window's default inset, so the MATCH_PARENT width below
        // reaches the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0);
        window?.attributes?.apply {
            //设置窗口宽度为充满全屏
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            //将居中显示
            gravity = Gravity.CENTER
            //设置对话框布局
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        // The content view must be set before the findViewById calls below can find the two
        // options.
        setContentView(view)


        findViewById<TextView>(R.id.tvGovernment).setMultipleClick {
            make("1")
            dismiss()
        }
        findViewById<TextView>(R.id.tvEnterprise).setMultipleClick {
            make("2")
            dismiss()
        }

    }
}
