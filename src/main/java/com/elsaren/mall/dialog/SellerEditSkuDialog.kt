/*
 * A centered dialog for the seller's SKU edit screen, with a cancel button and a post button. Both
 * buttons only close the dialog, and touching outside closes it too. The id property has a private
 * setter, so callers can read it but only this class can assign it.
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

class SellerEditSkuDialog(private val context: BaseUI, val onclick: () -> Unit) : Dialog(context, R.style.dialogBase) {

    var id : String? = null
        private set

    init {
        //填充对话框的布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_seller_edit_sku, null)

        //初始化布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A horizontal padding of 56dp on each side, together with the MATCH_PARENT width, leaves
        // a fixed margin on both sides of the screen.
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
        findViewById<TextView>(R.id.btnPost).setOnClickListener { dismiss() }

    }

}
