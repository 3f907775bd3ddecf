/*
 * Runs a password-reset screen where the user enters a phone account, asks for a verification
 * code, then submits that code with a new password. getCode and reset build a JSON body from
 * HttpConfig.createJsonParams, send it through dialogJsonHttp and parse the reply as a BaseBean. A
 * successful code request starts a 60-second countdown that locks the send button, and onDestroy
 * cancels any countdown still running. A successful reset opens the login screen and closes this
 * one, and failures on either path go to showError.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.passVisible
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_forget_pass.*

class ForgetPassUI : AppFullActionbarUI() {

    // Null until a code request succeeds and again once the countdown finishes, so onDestroy only
    // cancels a live timer.
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_forget_pass)
        setNightStatus()
        //头部状态
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.setActionBarLine(false)

        //点击事件
        checkPass.setOnCheckedChangeListener { buttonView, isChecked ->
            etPass.passVisible(isChecked)
        }
        btnVerification.setOnClickListener {
            getCode()
        }
        btnReset.setOnClickListener {
            reset()
        }

    }

    override fun onDestroy() {
        // Cancelling here stops further ticks from writing to the button after the activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    //倒计时
    private fun startTimer() {
        //倒计时
        btnVerification.isClickable = false
        btnVerification.setTextColor(ContextCompat.getColor(this, R.color.c_bcbdbf))
        // Runs for 60000 ms with a tick every 1000 ms, and each tick shows whole seconds left, so
        // 45800 ms remaining displays as 45.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnVerification.text =
                    String.format(getString(R.string.verification_resend), (millisUntilFinished / 1000))
            }

            // Makes the button clickable again, restores its label and colour, and clears the
            // field so the next request starts a fresh timer.
            override fun onFinish() {
                btnVerification.isClickable = true
                btnVerification.setText(R.string.verification_send)
                btnVerification.setTextColor(ContextCompat.getColor(this@ForgetPassUI, R.color.c_ff533f))
                timer = null
            }
        }
        timer!!.start()
    }

    //获取验证码
    private fun getCode() {
        if (etPhone.isEmpty()) {
            showToast(this, etPhone.hint)
            return
        }
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("account", etPhone.text.toString())
        jsonObject.addProperty("type", 2)
        dialogJsonHttp(
            true, HttpConfig.getVerify(jsonObject), jsonObject
        ) { succeed, data ->
            val dataBean = JsonUtil.getBean(data, BaseBean::class.java)
            // The code message is shown and the countdown started only when the request succeeded,
            // the reply parsed and httpCheck passed.
            if (succeed && dataBean != null && dataBean.httpCheck()) {
                showToast(this, dataBean.getMessage())
                startTimer()
            } else {
                showError(data, dataBean)
            }
        }
    }

    //重置密码
    private fun reset() {
        // Fields are checked in the order phone, code, password, and only the first empty one is
        // reported, using its hint as the message.
        if (etPhone.isEmpty()) {
            showToast(this, etPhone.hint)
            return
        }
        if (etVerification.isEmpty()) {
            showToast(this, etVerification.hint)
            return
        }
        if (etPass.isEmpty()) {
            showToast(this, etPass.hint)
            return
        }

        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("account", etPhone.text.toString())
        jsonObject.addProperty("code", etVerification.text.toString())
        // The MD5 value from MD5Util.getMd5ValueSmall is sent in place of the typed password.
        jsonObject.addProperty("password", MD5Util.getMd5ValueSmall(etPass.text.toString()))
        dialogJsonHttp(
            true, HttpConfig.forgetPass, jsonObject
        ) { succeed, data ->
            val dataBean = JsonUtil.getBean(data, BaseBean::class.java)
            if (succeed && dataBean != null && dataBean.httpCheck()) {
                LoginUINew.start(this)
                finish()
            } else {
                showError(data, dataBean)
            }
        }
    }
}
