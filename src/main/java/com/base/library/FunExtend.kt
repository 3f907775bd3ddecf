/*
 * Top-level extensions shared across the library: class-name tags for logging, dial and toast
 * helpers, mapping of request failures to messages, view shadow and slide animations, click
 * wrapping with OnMultiClickListener, input validators, WebView defaults and comma-joined list
 * conversion. Every function is stateless and works only on its receiver and arguments. getError
 * feeds showError, and toList and toStr split and join the same comma format. Receivers typed as
 * nullable return early or give a fallback value instead of throwing.
 */
package com.base.library

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.base.library.bean.BaseBean
import com.base.library.config.OnMultiClickListener
import com.blankj.utilcode.util.ToastUtils
import java.util.regex.Pattern

/**
 * 获取类名
 */
val Any?.logTag: String
    get() {
        // A null receiver gives the literal tag "null" instead of throwing; otherwise the simple
        // class name, for example "MainActivity".
        if (null == this) return "null"
        return javaClass.simpleName
    }

/** 获取类名：getLogTag(obj) 的写法（JVM 名避开 logTag 的 getter） */
@JvmName("logTagOf")
fun getLogTag(any: Any?): String = any.logTag

/** 获取类名：obj.getLogTag() 的写法 */
@JvmName("logTagOfReceiver")
fun Any?.getLogTag(): String = logTag

/** 打电话 */
fun Context.callPhone(phone: String?) {
    // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
    // user still has to press call.
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phone")
    startActivity(intent)
}

/** 默认的错误信息 */
fun Context?.getError(result: String?, bean: BaseBean?, default: String? = "服务器正忙，请稍后再试"): String {
    // A parsed bean wins over the raw text; only without a bean is result searched for known
    // exception names, in the order below.
    if (bean != null)
        return bean.getMessage()
    else if (null == result)
        return default ?: "服务器正忙，请稍后再试"
    // Matching is by substring, so "java.net.SocketTimeoutException: timeout" maps to the timeout
    // message, and anything unmatched falls through to default.
    if (result.contains("java.net.UnknownHostException"))
        return "请检查网络是否连接"
    else if (result.contains("java.net.SocketTimeoutException"))
        return "请求连接超时"
    else if (result.contains("java.net.SocketException: Socket closed") || result.contains("java.io.IOException: Canceled"))
        return "请求取消"
    return default ?: "服务器正忙，请稍后再试"
}


/** 吐司信息 */
fun Context?.showToast(text: CharSequence?) {
    if (this == null) return
    // Null or empty text shows nothing.
    if (null == text || text.isEmpty()) return
    ToastUtils.showShort(text)
}

fun Context?.showToast(strId: Int) {
    if (this == null) return
    ToastUtils.showShort(strId)
}

/** 默认错误提示 */
fun Context?.showError(result: String, bean: BaseBean?, default: String? = null) {
    if (this == null) return
    // A null default still ends in the built-in busy message through getError's fallback.
    showToast(getError(result, bean, default))
}

/** 设置阴影 */
@SuppressLint("NewApi")
fun View.setShadow(alpha: Int? = null, offsetX: Int = 0, offsetY: Int = 0) {
    // Outlines only exist from API 21, so older devices keep no shadow.
    if (Build.VERSION.SDK_INT < 21) return
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Width and height are read each time the outline is requested, so the rectangle
            // follows later size changes; the offsets move only its top-left corner.
            outline.setRect(offsetX, offsetY, this@setShadow.width, this@setShadow.height)
            // Alpha is taken on a 0 to 255 scale and mapped to 0 to 1, so 128 gives about 0.5.
            alpha?.let { outline.alpha = 1f * it / 255 }
        }
    }
}

/** 显示并向下平移 */
fun View.startVisibilityDownAnim() {
    // Relative to self, a Y end value of 1 slides the view down by its own height over 500 ms.
    val ta = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f)
    ta.duration = 500
    startAnimation(ta)
    visibility = View.VISIBLE
}

/** 隐藏并向上平移 */
fun View.startGoneUpAnim() {
    // Runs from one own height below the resting spot back up to it, started while visibility
    // turns to GONE.
    val ta = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f)
    ta.duration = 500
    startAnimation(ta)
    visibility = View.GONE
}

/** 单击事件 */
fun View.setMultipleClick(click: (view: View) -> Unit) {
    setOnClickListener(OnMultiClickListener(click))
}

/** 获取设备id */
@SuppressLint("MissingPermission")
fun Context.getDeviceId(): String? {
    val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return telephonyManager.deviceId
}


/** 是否是手机号，精简版匹配 */
fun CharSequence?.isMobile(): Boolean {
    // Accepts exactly 11 digits starting with 13 to 18, for example 13800000000.
    return this != null && Pattern.compile("^(1[3-8])\\d{9}$").matcher(this).matches()
}

/** 是否是邮箱 */
fun CharSequence?.isEmail(): Boolean {
    return this != null && Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]\$").matcher(this).matches()
}

/** 是否是身份证 */
fun CharSequence?.isIdCard(): Boolean {
    // Accepts 15 digits, or 17 digits followed by a digit or X in either case.
    return this != null && Pattern.compile("^\\d{15}\$|^\\d{17}[0-9Xx]\$").matcher(this).matches()
}

/** 是否是链接 */
fun CharSequence.isUrl(): Boolean {
    // The input is trimmed first, and the whole string must be one http or https address.
    return Pattern.compile("(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]").matcher(this.trim()).matches()
}

/** WebView设置 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.initDefaultSetting(client: WebViewClient? = WebViewClient()) {
    settings.setAllowFileAccess(true)
    settings.setAppCacheEnabled(true)
    settings.setDomStorageEnabled(true)
    settings.setSupportMultipleWindows(true)
    settings.setDisplayZoomControls(false)
    settings.setSupportZoom(false)
    settings.setBuiltInZoomControls(true)
    settings.useWideViewPort = false
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    settings.loadWithOverviewMode = true
    settings.javaScriptEnabled = true
    // Mixed-content mode only exists from API 21, hence the guard.
    if (Build.VERSION.SDK_INT >= 21) settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    setWebViewClient(client)
}

/** String转ArrayList */
fun String?.toList(): ArrayList<String>? {
    // Null and empty input both give null, not an empty list.
    if (this == null || length == 0) return null
    val list = ArrayList<String>()
    var start = this
    var indexOf = start!!.indexOf(',')
    // Splits at each comma in turn, so "a,,b" gives ["a", "", "b"] and "a," ends with an empty
    // item.
    while (indexOf != -1) {
        list.add(start!!.substring(0, indexOf))
        start = start!!.substring(indexOf + 1)
        indexOf = start.indexOf(',')
    }
    list.add(start!!)
    return list
}

/** List 转String */
fun List<String>?.toStr(): String {
    var result = ""
    // Each item gets a leading comma, then the first is cut, so ["a", "b"] gives "a,b"; null or
    // empty gives "". Items with commas inside come back split when read by toList.
    this?.forEach {
        result += ",$it"
    }
    if (result.isNotEmpty())
        result = result.substring(1)
    return result
}

/** 等待布局完成 */
fun View.waitForLayout(finish: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            finish.invoke()
            // Removing itself after the first call makes finish run only once.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    })
}
