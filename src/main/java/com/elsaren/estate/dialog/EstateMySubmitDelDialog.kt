/*
 * Asks the user to confirm a deletion. Cancel only closes the dialog, while the delete button
 * closes it and then runs the caller's del callback. Outside taps and Back are disabled, so one of
 * the two buttons must be pressed.
 */
package com.elsaren.estate.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R

/**
 * 删除确认弹窗
 */
class EstateMySubmitDelDialog(private val context: BaseUI, val del: () -> Unit) : Dialog(context, R.style.dialogBase)  {

    val view = LayoutInflater.from(context).inflate(R.layout.dialog_estate_my_submit_del, null)!!
    /**
     * Held for callers through getId and setId.
     */
    private var id : String? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉标题
        // A 38dp decor padding on each side, combined with a MATCH_PARENT width, leaves a margin
        // on both sides of the centred dialog.
        val padding = DisplayUtil.dp2px(38f)
        window?.decorView?.setPadding(padding, 0, padding, 0)//左右留边距
        val params = window?.attributes
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window?.attributes = params
        }
        view.findViewById<TextView>(R.id.btnCance).setOnClickListener{dismiss()}
        view.findViewById<TextView>(R.id.btnDel).setOnClickListener{
            dismiss()
            del()
        }
        setCanceledOnTouchOutside(false) //点击区域外部不可关闭
        setCancelable(false) //点击后退键不可关闭
        setContentView(view)
    }

    fun getContext2(): BaseUI {
        return context
    }

    fun getId():String? {
        return id
    }
    fun setId(id :String?) {
        this.id=id
    }

}
