/*
 * A centered confirmation dialog for a seller's returned goods, with a title set by the caller.
 * The post button closes the dialog and then runs onclick. Cancel and touches outside only close
 * it. setTitle returns the dialog so it can be chained before show.
 */
package com.elsaren.mall.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R

class SellerReturnGoodsDialog(private val context: BaseUI, val onclick: () -> Unit) : Dialog(context, R.style.dialogBase) {

    var id : String? = null
        private set

    init {
        //填充对话框的布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_seller_return_goods, null)

        //初始化布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A horizontal padding of 56dp on each side, with the MATCH_PARENT width, keeps a fixed
        // margin at both screen edges.
        window?.decorView?.setPadding(DisplayUtil.dp2px(56f), 0, DisplayUtil.dp2px(56f), 0)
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
        setContentView(view)
        findViewById<TextView>(R.id.btnCance).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btnPost).setOnClickListener {
            // Dismiss comes first, so onclick runs after the dialog has started closing.
            dismiss()
            onclick()
        }
    }

    /** 标题 */
    fun setTitle(message: String) : SellerReturnGoodsDialog {
        // Finds tvTitle in the content view set in init, so this works only once the dialog has
        // been constructed.
        findViewById<TextView>(R.id.tvTitle).text = message
        return this
    }

}
