/*
 * Runs the registration screen: the user requests an SMS-style verification code for a phone
 * number, then submits phone, code and password, and can open the user agreement in a web page. A
 * successful code request starts a 60-second timer that keeps the code button disabled. A
 * successful registration goes straight on to an IM login with the returned credentials. If that
 * login succeeds, the stored session is saved and the home screen opens; if it fails, the user is
 * sent to the login screen instead.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.passVisible
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.LogUtil
import com.base.library.utils.MD5Util
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.LoginData
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.elsaren.app.R
import com.elsaren.app.bean.AgreementBean
import com.elsaren.app.bean.LoginBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_register.*

class RegisterUI : AppFullActionbarUI() {

    // Holds the running resend countdown; it is null when no countdown is active, and onFinish
    // resets it to null.
    private var timer:CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_register)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.setActionBarLine(false)

        // Toggling the checkbox switches the password field between hidden and readable text.
        findViewById<CheckBox>(R.id.checkPass).setOnCheckedChangeListener { _, b ->
            findViewById<EditText>(R.id.etPass).passVisible(b)
        }
        findViewById<TextView>(R.id.btnVerification).setOnClickListener {
            getCode()
        }
        findViewById<TextView>(R.id.btnRegister).setOnClickListener {
            register()
        }
        findViewById<TextView>(R.id.btnAgreement).setOnClickListener {
            loadUserAgreement()
        }
    }

    override fun onDestroy() {
        // Cancelling the timer stops further onTick/onFinish callbacks, so they cannot reach the
        // views of a destroyed activity.
        timer?.cancel()
        super.onDestroy()
    }

    // 60 s countdown before the verification code can be requested again
    private fun startTimer(){
        // The button is disabled before the timer starts and is enabled again only in onFinish.
        findViewById<TextView>(R.id.btnVerification).isClickable = false
        findViewById<TextView>(R.id.btnVerification).setTextColor(ContextCompat.getColor(this,R.color.c_bcbdbf))
        timer = object :CountDownTimer(60000,1000){
            override fun onTick(time: Long) {
                // Remaining time is shown in whole seconds by integer division, e.g. 42500 ms left
                // gives 42.
                findViewById<TextView>(R.id.btnVerification).text = String.format(getString(R.string.verification_resend),time / 1000)
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.btnVerification).isClickable = true
                findViewById<TextView>(R.id.btnVerification).setText(R.string.verification_send)
                findViewById<TextView>(R.id.btnVerification).setTextColor(ContextCompat.getColor(this@RegisterUI,R.color.c_ff533f))
                // Clearing the reference lets onDestroy skip cancelling an already finished timer.
                timer = null
            }
        }
        timer!!.start()
    }

    private fun getCode(){
        // Only the phone number is required to request a code; its hint text doubles as the error
        // toast.
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        var json = HttpConfig.createJsonParams()
        // The push registration ID is sent as "mark" alongside the account.
        json.addProperty("mark", JPushInterface.getRegistrationID(applicationContext))
        json.addProperty("account", etPhone.text.toString())
        json.addProperty("type", 1)
        dialogJsonHttp(true, HttpConfig.getVerify(json),json, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // The countdown starts only after the server accepts the request, so a failed request
            // leaves the button clickable for an immediate retry.
            if (success && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
                startTimer()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun register(){
        // Fields are checked in screen order, and the first empty one stops submission with its
        // own hint as the message.
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        if (etVerification.isEmpty()) {
            showToast(etVerification.hint)
            return
        }
        if (etPass.isEmpty()) {
            showToast(etPass.hint)
            return
        }
        var json = HttpConfig.createJsonParams()
        // the phone number doubles as the initial nickname
        json.addProperty("nickName", etPhone.text.toString())
        json.addProperty("account", etPhone.text.toString())
        json.addProperty("code", etVerification.text.toString())
        // The password is sent as the MD5 digest from MD5Util.getMd5ValueSmall, never as plain
        // text.
        json.addProperty("password", MD5Util.getMd5ValueSmall(etPass.text.toString()))
        dialogJsonHttp(true, HttpConfig.register,json, { success, result ->
            val bean = JsonUtil.getBean(result, LoginBean::class.java)
            // Non-null data is required because imLogin reads the IM id and token from it.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                imLogin(bean.data!!)
            } else {
                // The loading dialog is closed explicitly only on failure; on success imLogin
                // takes over and shows its own dialog.
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    private fun imLogin(loginData:LoginData){
        // Shows a loading dialog that stays up for the whole IM login, since NimUIKit.login
        // completes asynchronously through the callback.
        showLoadingDialog(false, false)
        LogUtil.e("IMLogin","IM登录...")
        NimUIKit.login(LoginInfo(loginData.imId, loginData.imToken), object : RequestCallback<LoginInfo>{
            override fun onSuccess(imLoginInfo: LoginInfo) {
                closeLoadingDialog()
                LogUtil.i("IMLogin", "云信登录成功")
                // Login data and IM info are saved before the home screen starts and this screen
                // finishes, so the new screen can read them.
                JiaJiaLeApplication.saveLoginData(this@RegisterUI,loginData)
                JiaJiaLeApplication.saveImLoginInfo(this@RegisterUI,imLoginInfo)
                NimUIKit.setAccount(loginData.imId)
                AppHomeUI.start(this@RegisterUI)
                finish()
            }

            // The account already exists on the server at this point, so an IM login failure still
            // reports registration as done and sends the user to the login screen.
            override fun onFailed(code: Int) {
                LogUtil.i("IMLogin", "云信登录失败: code:$code")
                closeLoadingDialog()
                showToast("注册成功")
                LoginUINew.start(this@RegisterUI)
            }

            override fun onException(exception: Throwable) {
                LogUtil.i("IMLogin", "云信登录失败: exception:$exception")
                closeLoadingDialog()
                showToast("注册成功")
                LoginUINew.start(this@RegisterUI)
            }
        })
    }

    private fun loadUserAgreement() {
        // Unlike the other requests, this one starts from an empty JsonObject rather than
        // HttpConfig.createJsonParams().
        var json = JsonObject()
        dialogJsonHttp(true, HttpConfig.agreementUserUrl(json),json, { success, result ->
            val bean = JsonUtil.getBean(result, AgreementBean::class.java)
            // The null-safe comparison treats a missing bean as failure, so showError also handles
            // unparsable responses.
            if (success && bean?.httpCheck() == true && bean.data != null)
                WebUI.start(this,"用户协议",bean.data)
            else
                showError(result, bean)
        })
    }
}
