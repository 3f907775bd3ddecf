/*
 * Centered prompt dialog with 45dp side padding and two buttons. By default, each button cancels
 * the dialog. The two setters put a handler on one button that runs the caller's listener, if any,
 * and then dismisses the dialog. Each setter returns the dialog, so calls can be chained before
 * show().
 */
package com.live.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.live_check_goods_hint_dialog.*

/**
Des：观看商品前的提示dialog
 */
class LiveCheckGoodsHintDialog constructor(context: Context): Dialog(context, R.style.dialogBase) {
    init {
        val view= LayoutInflater.from(context).inflate(R.layout.live_check_goods_hint_dialog,null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(DisplayUtil.dp2px(45f),0,DisplayUtil.dp2px(45f),0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)
        // Cancel, unlike dismiss, also notifies any cancel listener; these defaults apply until a
        // setter sets a handler on the button.
        btn1.setOnClickListener { this@LiveCheckGoodsHintDialog.cancel() }
        btn2.setOnClickListener { this@LiveCheckGoodsHintDialog.cancel() }
    }

    fun setLivePlayerClick(listener: View.OnClickListener?): LiveCheckGoodsHintDialog {
        btn1.setMultipleClick{
            // A null listener leaves a handler that only dismisses the dialog.
            listener?.onClick(it)
            dismiss()
        }
        return this
    }

    fun setLiveCheckGoodsClick(listener: View.OnClickListener?): LiveCheckGoodsHintDialog {
        btn2.setMultipleClick{
            listener?.onClick(it)
            dismiss()
        }
        return this
    }
}
