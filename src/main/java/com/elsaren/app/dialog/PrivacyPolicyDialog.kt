/*
 * Shows a blocking privacy-consent dialog that the user can leave only through its two buttons.
 * Each button reports a code to onClick and then closes the dialog. After construction, setTvMsg
 * makes the two bracketed agreement titles in the message clickable. Each title fetches the
 * agreement list from the server and opens the matching URL in WebUI.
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

//隐私协议
class PrivacyPolicyDialog(@get:JvmName("getContext_2") val context: BaseUI, val onClick:(String)->Unit) : Dialog(context, R.style.dialogBase) {
    val view: View
    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if(null != lp) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window!!.attributes = lp
        }
        // Both calls are disabled so that back presses and outside touches cannot close the dialog
        // without a choice being reported.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setContentView(view)
        findViewById<TextView>(R.id.btnCance).setOnClickListener{
            // The caller tells the buttons apart by these string codes: "1" for btnCance and "2"
            // for btnConfirm.
            onClick("1")
            dismiss()
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener{
            onClick("2")
            dismiss()
        }
    }
    /**
     * 条款解释
     */
    fun setTvMsg():PrivacyPolicyDialog{
        // The link text must match the titles in tvMsg exactly, or no click span is applied. The
        // method returns this so it can be chained after the constructor.
        findViewById<TextView>(R.id.tvMsg).setClickText(R.color.c_4aaae6,findViewById<TextView>(R.id.tvMsg).text.toString(),"《用户协议》","《隐私协议》"){
            when(it){
                "《用户协议》"->{
                    loadAgreementUrl()
                }

                "《隐私协议》"->{
                    loadAgreementUrl2()
                }
            }
        }
        return this
    }
    //加载用户协议的接口
    private fun loadAgreementUrl(){
        val paramsMap= JsonObject()
        context.dialogJsonHttp(true, HttpConfig.getAgreementUrlV2(paramsMap),paramsMap, {b: Boolean, r: String ->
            run {
                val base = JsonUtil.getBean(r, AboutUsAgreementBean::class.java)
                if (b &&  base != null && base.httpCheck() && base.data != null) {
                    // Both links use the same request. Entry 0 of data is taken as the user
                    // agreement.
                    WebUI.start(context,"用户协议",base.data[0].url)
                }else{
                    // On failure, the raw response and the parsed bean, which may be null, are
                    // passed on for error display.
                    context.showError(r,base)
                }
            }
        })

    }
    //加载隐私的协议的接口
    private fun loadAgreementUrl2(){
        val paramsMap= JsonObject()
        context.dialogJsonHttp(true, HttpConfig.getAgreementUrlV2(paramsMap),paramsMap, {b: Boolean, r: String ->
            run {
                val base = JsonUtil.getBean(r, AboutUsAgreementBean::class.java)
                if (b &&  base != null && base.httpCheck() && base.data != null) {
                    // Entry 1 of the same list is taken as the privacy agreement.
                    WebUI.start(context,"隐私协议",base.data[1].url)
                }else{
                    context.showError(r,base)
                }
            }
        })
    }
}
