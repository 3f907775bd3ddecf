/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits that code together with a new password. onClick checks the input fields and then calls
 * getVerifyCode or resetPass. Each of these posts a JSON body through dialogJsonHttp and parses
 * the reply into a BaseBean. A successful code request starts a 60-second countdown, held in
 * timer, that locks the code button, and onDestroy cancels it. A successful reset closes the
 * screen.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.CheckUtil
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.google.gson.JsonObject
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.ui_mall_forget_pass.*

class ForgetPassUI : MallFullActionbarUI(), View.OnClickListener {

    // The running countdown, or null when none is active; onFinish clears it back to null.
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_forget_pass)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_forget_pass_title)
        btnFind.setOnClickListener(this)
        btnVerifyCode.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to the button after the activity is destroyed.
        timer?.cancel()
    }

    override fun onClick(v: View) {
        if (v === btnVerifyCode) {
            if (etPhone.isEmpty()) {
                showToast(R.string.mall_ui_register_phone_edit_hint)
                return
            }
            // The phone format check runs only before requesting a code; the reset path checks
            // only that phone, code and password are non-empty.
            if (!CheckUtil.isPhone(etPhone.text)) {
                showToast(R.string.mall_ui_register_phone_error)
                return
            }
            getVerifyCode()
        } else if (v === btnFind) {
            if (etPhone.isEmpty()) {
                showToast(R.string.mall_ui_register_phone_edit_hint)
                return
            }
            if (etCode.isEmpty()) {
                showToast(R.string.mall_ui_register_code_edit_hint)
                return
            }
            if (etPassword.isEmpty()) {
                showToast(R.string.mall_ui_register_password_edit_hint)
                return
            }
            resetPass()
        }
    }

    private fun getVerifyCode() {
        val params = JsonObject()
        params.addProperty("account", etPhone.text.toString())
        params.addProperty("type", 1)
        dialogJsonHttp(true, "http://clientshopapi.example/api/Member/SendVerifyCode", params, { success, json ->
            val result: BaseBean? = JsonUtil.getBean(json, BaseBean::class.java)
            if (success && result != null && result.httpCheck()) {
                showToast(result.getMessage())
                verifyCountStart()
            } else {
                showError(json, result)
            }
        })
    }

    private fun verifyCountStart() {
        btnVerifyCode.isClickable = false
        // Runs for 60,000 ms and ticks every 1,000 ms; the label shows whole seconds left, so
        // 45,300 ms remaining displays as 45 because integer division truncates.
        timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Setting this on every tick keeps the button locked for the whole countdown.
                btnVerifyCode.isClickable = false
                val count: String = java.lang.String
                        .format(getString(R.string.mall_ui_register_verify_code_count), millisUntilFinished / 1000)
                btnVerifyCode.text = count
            }

            override fun onFinish() {
                btnVerifyCode.isClickable = true
                btnVerifyCode.text = getString(R.string.mall_ui_register_verify_code)
                timer = null
            }
        }
        if (timer != null) {
            timer!!.start()
        }
    }

    private fun resetPass() {
        val params = JsonObject()
        params.addProperty("account", etPhone.text.toString())
        // The password is sent as the MD5 hash returned by MD5Util, while account and code are
        // sent as typed.
        params.addProperty("password", MD5Util.getMd5ValueSmall(etPassword.text.toString()))
        params.addProperty("code", etCode.text.toString())
        dialogJsonHttp(true, "http://clientshopapi.example/api/Member/ForgetPassword", params, { success, json ->
            val result: BaseBean? = JsonUtil.getBean(json, BaseBean::class.java)
            // Success needs all three: the request succeeded, the reply parsed into a BaseBean,
            // and httpCheck passed; otherwise showError receives the raw json and a result that
            // may be null.
            if (success && result != null && result.httpCheck()) {
                showToast(result.getMessage())
                finish()
            } else {
                showError(json, result)
            }
        })
    }
}
