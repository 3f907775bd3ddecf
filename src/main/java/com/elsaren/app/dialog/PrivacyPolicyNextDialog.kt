/*
 * Shows a full-width, centred dialog that only its next button can close; the button runs the
 * caller's callback and then dismisses it. The layout is set as content in init, so setTvMsg can
 * find views right after construction. setTvMsg turns two bracketed titles in the message into
 * tappable text. Each tap asks the host screen to fetch the agreement list and opens one entry in
 * WebUI, or shows the error.
 */
package com.elsaren.app.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.expansion.setClickText
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.app.R
import com.elsaren.app.bean.AboutUsAgreementBean
import com.elsaren.app.config.HttpConfig

class PrivacyPolicyNextDialog(val baseUI: BaseUI, val onClick : () -> Unit) : Dialog(baseUI, R.style.dialogBase) {

    val view : View = LayoutInflater.from(baseUI).inflate(R.layout.dialog_privacy_policy_next, null)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Attributes are copied into lp only when a window exists; with no window the sizing block
        // below is skipped.
        var lp : WindowManager.LayoutParams? = null
        window?.attributes?.apply {
            lp = this
        }
        lp?.also {
            // Full width, height fits the content.
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER
            window!!.attributes = it
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            onClick.invoke()
            dismiss()
        }
    }

    fun setTvMsg(): PrivacyPolicyNextDialog {
        val tv = findViewById<TextView>(R.id.tvMsg)
        val tvMsg = findViewById<TextView>(R.id.tvMsg)
        tv.setClickText(
            R.color.c_4aaae6,
            tvMsg.text.toString(),
            arrayOf("《用户协议》", "《隐私协议》")
        ) {
            // The clicked title arrives as it, so these literals must match the array above
            // exactly; any other value does nothing.
            when (it) {
                "《用户协议》" -> {
                    loadAgreementUrl()
                }
                "《隐私协议》" -> {
                    loadAgreementUrl2()
                }
            }
        }
        return this
    }

    /**
     *  加载用户协议url
     */
    private fun loadAgreementUrl() {
        val jsonObject = JsonObject()
        // Both loaders send the same request and differ only in the page title and the list index
        // they open.
        baseUI.dialogJsonHttp(true, HttpConfig.getAgreementUrlV2(jsonObject), jsonObject, { isSucceed, str ->
            val aboutUsAgreementBean = JsonUtil.getBean(str, AboutUsAgreementBean::class.java)
            // Opens the first list entry as the user agreement; if the request fails, parsing
            // gives null, httpCheck fails or data is null, the raw response goes to showError.
            if (isSucceed && aboutUsAgreementBean != null && aboutUsAgreementBean.httpCheck() && aboutUsAgreementBean.data != null)
                WebUI.start(
                        baseUI,
                        "用户协议",
                        aboutUsAgreementBean.data!![0].url
                )
            else
                baseUI.showError(str, aboutUsAgreementBean)
        })
    }

    /**
     * 加载隐私协议url
     */
    private fun loadAgreementUrl2() {
        val jsonObject = JsonObject()
        baseUI.dialogJsonHttp(true, HttpConfig.getAgreementUrlV2(jsonObject), jsonObject, { isSucceed, str ->
            val aboutUsAgreementBean = JsonUtil.getBean(str, AboutUsAgreementBean::class.java)
            // Same checks as above, but the second list entry is opened.
            if (isSucceed && aboutUsAgreementBean != null && aboutUsAgreementBean.httpCheck() && aboutUsAgreementBean.data != null)
                WebUI.start(
                        baseUI,
                        "隐私协议",
                        aboutUsAgreementBean.data!![1].url
                )
            else
                baseUI.showError(str, aboutUsAgreementBean)
        })
    }
}
