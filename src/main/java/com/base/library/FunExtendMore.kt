package com.base.library

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.base.library.bean.BaseBean

/*
 * The same helpers as FunExtend.kt in further forms: the receiver passed as the
 * first argument, isMobile read as a property, and the named argument error= of showError.
 */

/** 吐司信息 */
fun showToast(context: Context?, text: CharSequence?) {
    context.showToast(text)
}

fun showToast(context: Context?, strId: Int) {
    context.showToast(strId)
}

/** 默认的错误信息 */
fun getError(context: Context?, result: String?, bean: BaseBean?, default: String? = "服务器正忙，请稍后再试"): String {
    return context.getError(result, bean, default)
}

/** 默认错误提示 */
fun showError(context: Context?, result: String?, bean: BaseBean?, default: String? = null) {
    if (context == null) return
    context.showToast(context.getError(result, bean, default))
}

/** 默认错误提示 */
fun Context?.showError(error: String?, bean: BaseBean?) {
    showError(this, error, bean)
}

/** 是否是手机号，精简版匹配 */
fun isMobile(text: CharSequence?): Boolean = text.isMobile()

/** 是否是手机号，同 [isMobile] */
val CharSequence?.isMobile: Boolean
    @JvmName("isMobileValue")
    get() = isMobile()

/** 是否是身份证 */
fun isIdCard(text: CharSequence?): Boolean = text.isIdCard()

/** String转ArrayList */
fun toList(str: String?): ArrayList<String>? = str.toList()

/** List 转String */
fun toStr(list: List<String>?): String = list.toStr()

/** 单击事件 */
fun setMultipleClick(view: View, click: (view: View) -> Unit) {
    view.setMultipleClick(click)
}

/** WebView设置 */
fun initDefaultSetting(webView: WebView, client: WebViewClient? = WebViewClient()) {
    webView.initDefaultSetting(client)
}
