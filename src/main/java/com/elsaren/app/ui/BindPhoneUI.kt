/*
 * Screen that binds a phone number to a login identified by the openid, token and type passed in
 * by start. getCode asks the server to send a verification code and, once the server accepts,
 * locks the code button for a 60 second countdown. bind sends the phone, code and intent values to
 * the server. After the server returns login data, it logs into the NIM IM service, saves both
 * login records, opens AppHomeUI and closes this screen. onDestroy cancels any running countdown.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import cn.jpush.android.api.JPushInterface
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.app.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.elsaren.app.bean.LoginBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_bind_phone.*

/**
 * 绑定手机号界面
 */
class BindPhoneUI : AppFullActionbarUI() {
    private var openid: String? = null
    private var accessToken: String? = null
    private var type: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in start; a missing "Type" falls back to 0, while
        // missing strings stay null and are sent as such.
        type = intent.getIntExtra("Type", 0)
        openid = intent.getStringExtra("ID")
        accessToken = intent.getStringExtra("Token")
        setContentView(R.layout.ui_app_bind_phone)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "绑定")
        titleHelper.showRightImage(false, 0)
        btnCode.setOnClickListener { getCode() }
        btnBind.setOnClickListener { bind() }

    }

    private fun bind() {
        // An empty field shows its own hint as the toast message and stops before any request is
        // made.
        if (etPhone.isEmpty()) {
            showToast(this@BindPhoneUI, etPhone.hint)
            return
        }
        if (etCode.isEmpty()) {
            showToast(this@BindPhoneUI, etCode.hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        // The JPush registration ID goes with the bind request as "mark".
        params.addProperty("mark", JPushInterface.getRegistrationID(applicationContext))
        params.addProperty("type", type)
        params.addProperty("openid", openid)
        params.addProperty("accessToken", accessToken)
        params.addProperty("account", etPhone.text.toString())
        params.addProperty("code", etCode.text.toString())
        dialogJsonHttp(true, HttpConfig.bindLogin(params), params, { success, result ->
            val model = JsonUtil.getBean(result, LoginBean::class.java)
            // All four checks must pass; any failure, including unparsable JSON, goes to showError
            // with whatever model was parsed.
            if (success && model != null && model.httpCheck() && model.data != null) {
                val loginData = model.data!!
                // Login data is saved only after IM login succeeds, so an IM failure leaves
                // nothing stored and keeps the user on this screen.
                NimUIKit.login(LoginInfo(loginData.imId, loginData.imToken), object : RequestCallback<LoginInfo> {
                    override fun onSuccess(imLoginInfo: LoginInfo) {
                        NimUIKit.setAccount(loginData.imId)
                        JiaJiaLeApplication.saveLoginData(this@BindPhoneUI, loginData)
                        JiaJiaLeApplication.saveImLoginInfo(this@BindPhoneUI, imLoginInfo)
                        AppHomeUI.start(this@BindPhoneUI)
                        // Finishing removes this screen so Back from home does not return to
                        // binding.
                        finish()
                    }

                    override fun onFailed(code: Int) = showToast(this@BindPhoneUI, "登录失败,code:$code")

                    override fun onException(exception: Throwable) = showToast(this@BindPhoneUI, "登录失败")
                })
            } else {
                showError(this, result, model)
            }
        })
    }

    companion object {
        /**
         * Packs the arguments into the extras that onCreate reads back.
         */
        fun start(context: Context, type: Int, openid: String?, accessToken: String?) {
            val intent = Intent(context, BindPhoneUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("ID", openid)
            intent.putExtra("Token", accessToken)
            context.startActivity(intent)
        }
    }

    private var timer: CountDownTimer? = null
    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun startTimer() {
        // Clicks are blocked for the whole countdown, so only one code request can run at a time;
        // onFinish restores them.
        btnCode.isClickable = false
        // 60000 ms total with 1000 ms ticks; the label shows whole seconds left, e.g. 45500 ms
        // divides down to 45.
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnCode.text = String.format(getString(R.string.verification_resend), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                btnCode.isClickable = true
                btnCode.setText(R.string.verification_send)
                timer = null
            }
        }.start()
    }

    private fun getCode() {
        if (etPhone.isEmpty()) {
            showToast(this@BindPhoneUI, etPhone.hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("account", etPhone.text.toString())
        params.addProperty("type", 4)
        dialogJsonHttp(true, HttpConfig.getVerify(params), params, { success, result ->
            val model = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && model != null && model.httpCheck()) {
                showToast(this@BindPhoneUI, model.getMessage())
                // The countdown starts only after the server confirms the code request, so a
                // failed request leaves the button usable.
                startTimer()
            } else {
                showError(this@BindPhoneUI, result, model)
            }
        })
    }
}
