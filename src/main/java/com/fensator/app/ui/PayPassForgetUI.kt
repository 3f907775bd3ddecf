/*
 * Resets the pay password of the logged-in account in two steps: a verification code is requested
 * for the account, and then the code and a new password are sent together. getCode posts the
 * account to getVerify. When the server accepts it, getCode shows the server's message and
 * startTimer locks the code button for a 60-second countdown. submit checks the three fields
 * locally before posting account, code and the MD5 value of the password to payPassReset, and on
 * success it updates the cached user info and closes the screen. The timer field is shared by
 * startTimer, its own onFinish and onDestroy.
 */
package com.fensator.app.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.base.library.R
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.textEquals
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.BaseHttpConfig

/**
 * 忘记支付密码：向登录的手机号发验证码，凭验证码设置新的支付密码
 */
class PayPassForgetUI : JiaJiaLeFullActionBarUI() {

    /**
     * Holds the countdown that is running, so onDestroy can cancel it. It is null before the first
     * code request and again after the countdown finishes.
     */
    private var timer: CountDownTimer? = null

    /** 登录的手机号 */
    private val account: String?
        get() = JiaJiaLeApplication.loginData?.account ?: JiaJiaLeApplication.userInfo?.account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(android.R.color.white, R.layout.ui_jiajiale_pay_pass_forget)
        setNightStatus()
        titleHelper.showBack(true)
        titleHelper.showTitle(true, R.string.jiajiale_pay_pass_forget)
        titleHelper.setActionBarLine(true)

        findViewById<TextView>(R.id.tvPhone).text = account
        findViewById<TextView>(R.id.btnVerification).setOnClickListener { getCode() }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener { submit() }
    }

    override fun onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to the button of a destroyed screen for up to 60 seconds.
        timer?.cancel()
        super.onDestroy()
    }

    //获取验证码
    private fun getCode() {
        // With no account there is no phone number to send a code to, so no request is made and
        // the countdown never starts.
        if (account.isNullOrEmpty()) {
            showToast(R.string.jiajiale_pay_pass_no_phone)
            return
        }
        val config = BaseHttpConfig()
        val params = config.createJsonParams()
        params.addProperty("account", account)
        params.addProperty("type", 3)
        dialogJsonHttp(true, config.getVerify(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // Success needs all three conditions: the request completed, the body parsed into
            // BaseBean, and httpCheck passed, which BaseBeanTest shows happens only for code
            // "200".
            if (success && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
                // The countdown starts only after the server accepted the request, so a failed
                // send leaves the button ready for another try.
                startTimer()
            } else {
                showError(result, bean)
            }
        })
    }

    //倒计时
    private fun startTimer() {
        val btnVerification = findViewById<TextView>(R.id.btnVerification)
        btnVerification.isEnabled = false
        // The timer runs 60000 ms with a tick every 1000 ms. The label shows the whole seconds
        // left by integer division, so a tick with 59400 ms left shows 59.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnVerification.text = getString(R.string.jiajiale_verification_resend, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                btnVerification.isEnabled = true
                btnVerification.setText(R.string.jiajiale_verification_send)
                // Clearing the field marks that no countdown is running any more.
                timer = null
            }
        }.start()
    }

    //设置新的支付密码
    private fun submit() {
        val etVerification = findViewById<EditText>(R.id.etVerification)
        val etPass1 = findViewById<EditText>(R.id.etPass1)
        val etPass2 = findViewById<EditText>(R.id.etPass2)
        if (etVerification.isEmpty()) {
            showToast(etVerification.hint)
            return
        }
        // Only the length is checked here: an entry of five or seven characters shows the field's
        // hint as the message and sends nothing.
        if (etPass1.text.length != 6) {
            showToast(etPass1.hint)
            return
        }
        if (!etPass1.textEquals(etPass2)) {
            showToast(R.string.jiajiale_pay_pass_differ)
            return
        }
        val config = BaseHttpConfig()
        val params = config.createJsonParams()
        params.addProperty("account", account)
        params.addProperty("code", etVerification.text.toString())
        // Only the value returned by MD5Util goes into the request, never the typed text.
        params.addProperty("payPassword", MD5Util.getMd5ValueSmall(etPass1.text.toString()))
        dialogJsonHttp(true, config.payPassReset(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // Marks the cached record as having a pay password and saves it through
                // saveUserInfo. Nothing is updated when userInfo is null.
                JiaJiaLeApplication.userInfo?.let {
                    it.isSetPayPassword = "1"
                    JiaJiaLeApplication.saveUserInfo(this, it)
                }
                showToast(bean.getMessage())
                // The screen closes only on success. On failure it stays open with the entered
                // values kept for another attempt.
                finish()
            } else {
                showError(result, bean)
            }
        })
    }
}
