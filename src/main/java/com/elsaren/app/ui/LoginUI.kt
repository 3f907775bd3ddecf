/*
 * Implements the sign-in screen: account and password login, and WeChat or QQ authorization
 * through the Umeng share SDK. Both paths post to the server and, once it returns login data, pass
 * it to imLogin. imLogin signs in to NetEase IM, stores the login data and IM info, and closes the
 * login screens. A QQ or WeChat user the server does not know is offered phone binding in
 * BindPhoneUI.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.base.library.AppManager
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.passVisible
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.LogUtil
import com.base.library.utils.MD5Util
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.LoginData
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.elsaren.app.R
import com.elsaren.app.bean.LoginBean
import com.elsaren.app.config.HttpConfig

/**
 * APP的登录注册
 */
class LoginUI : FullUI() {

    /**
     * Entry point for callers that need to send the user back to login, with an optional message
     * shown as a dialog once the screen opens.
     */
    companion object {
        /**
         * 启动登录界面
         *
         * @param context 上下文对象
         * @param message 错误提示信息
         */
        fun start(context: Context, message: String? = null) {
            // Login data is saved as null before the screen starts, so stored data is replaced on
            // every call.
            JiaJiaLeApplication.saveLoginData(context, null)
            val intent = Intent(context, LoginUI::class.java)
            intent.putExtra("APP_BEAN", message)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context, such as an application or service context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNightStatus()
        setContentView(R.layout.ui_app_login)

        initMarginStatusBarHeight(findViewById(R.id.btnBack))

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }

        // The checkbox toggles whether the password field shows its text.
        findViewById<CheckBox>(R.id.checkPass).setOnCheckedChangeListener { _, isChecked ->
            findViewById<EditText>(R.id.etPass).passVisible(isChecked)
        }

        findViewById<TextView>(R.id.btnForgetPass).setOnClickListener {
            openUI(ForgetPassUI::class.java)
        }
        findViewById<TextView>(R.id.btnRegister).setOnClickListener {
            openUI(RegisterUI::class.java)
        }
        findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            login()
        }
        // WeChat and QQ use setMultipleClick rather than a plain listener; both lead to
        // getAuthInfo with their platform.
        findViewById<ImageView>(R.id.btnWechat).setMultipleClick {
            getAuthInfo(SHARE_MEDIA.WEIXIN)
        }
        findViewById<ImageView>(R.id.btnQQ).setMultipleClick {
            getAuthInfo(SHARE_MEDIA.QQ)
        }

        // The "APP_BEAN" extra holds the message passed to start; it is null when no message was
        // given, and then no dialog is shown.
        val message = intent.getStringExtra("APP_BEAN")
        if (message != null) {
            MessageDialog(this).setMessage(message).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding results to UMShareAPI lets the authorization started in getAuthInfo report
        // back to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    //获取授权信息
    private fun getAuthInfo(media: SHARE_MEDIA) {
        val share: UMShareAPI = UMShareAPI.get(this)
        // isNeedAuthOnGetUserInfo(true) is set on every call, before getPlatformInfo, so each
        // fetch of user info goes through authorization.
        share.setShareConfig(UMShareConfig().isNeedAuthOnGetUserInfo(true))
        share.getPlatformInfo(this, media, authListener)
    }

    private val authListener: UMAuthListener = object : UMAuthListener {
        override fun onComplete(media: SHARE_MEDIA, action: Int, datas: Map<String?, String?>?) {
            // WeChat users are identified by "unionid" and all other platforms by "openid". If
            // datas is null, id and token are both null and are still passed on.
            val id = datas?.get(if (media == SHARE_MEDIA.WEIXIN) "unionid" else "openid")
            val token = datas?.get("accessToken")
            authLogin(media, id, token)
        }

        override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable) {
            closeLoadingDialog()
        }

        override fun onCancel(media: SHARE_MEDIA, action: Int) {
            closeLoadingDialog()
        }

        override fun onStart(media: SHARE_MEDIA) {

        }
    }

    //第三方授权登录
    private fun authLogin(media: SHARE_MEDIA, openId: String?, accessToken: String?) {
        val params = HttpConfig.createJsonParams()
        // The server type is 2 for QQ and 1 for every other platform, so WEIXIN gives 1.
        val type = if (media == SHARE_MEDIA.QQ) 2 else 1
        params.addProperty("type", type)
        params.addProperty("openid", openId)
        params.addProperty("accessToken", accessToken)
        // The JPush registration ID is sent as "mark" with both kinds of login.
        params.addProperty("mark", JPushInterface.getRegistrationID(applicationContext))
        jsonHttp(HttpConfig.authLogin(params), params) { success, result ->
            val bean = JsonUtil.getBean(result, LoginBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                imLogin(bean.data!!)
            } else if (bean?.getMessage() == "信息账号不存在") {
                MessageDialog(this@LoginUI).setConfirmClick(onClickListener = {
                    BindPhoneUI.start(this, type, openId, accessToken)
                }, text = "马上绑定")
                    .setDialogTitle("绑定帐号")
                    .setMessage("第一次微信/QQ/Tim需要绑定手机号，绑定后即能快速登录").show()
            } else {
                this.showError(result, bean)
            }
        }
    }

    //登录
    private fun login() {
        // The phone field is checked first and the password second. The first empty field shows
        // its own hint as a toast and stops the login.
        if (findViewById<EditText>(R.id.etPhone).text.isEmpty()) {
            showToast(findViewById<EditText>(R.id.etPhone).hint)
            return
        } else if (findViewById<EditText>(R.id.etPass).text.isEmpty()) {
            showToast(findViewById<EditText>(R.id.etPass).hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("mark", JPushInterface.getRegistrationID(applicationContext))
        params.addProperty("account", findViewById<EditText>(R.id.etPhone).text.toString())
        // The password is never sent as typed; it is replaced by the digest from
        // MD5Util.getMd5ValueSmall.
        params.addProperty(
            "password", MD5Util.getMd5ValueSmall(findViewById<EditText>(R.id.etPass).text.toString())
        )
        dialogJsonHttp(true, HttpConfig.login, params, { success, result ->
            val bean = JsonUtil.getBean(result, LoginBean::class.java)
            // A response counts as success only if the request succeeded, the JSON parsed,
            // httpCheck passed and data is present. Otherwise the loading dialog is closed and the
            // error is shown.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                imLogin(bean.data!!)
            } else {
                closeLoadingDialog()
                this@LoginUI.showError(result, bean)
            }
        }, delayToClose = false)
    }

    /**
     * 登录云信IM
     */
    fun imLogin(loginData: LoginData) {
        // Both login paths end here, and every callback below closes this loading dialog.
        showLoadingDialog(false, false)
        LogUtil.e("IMLogin", "IM登录...")
        NimUIKit.login(
            LoginInfo(loginData.imId, loginData.imToken), object : RequestCallback<LoginInfo> {
                override fun onSuccess(imLoginInfo: LoginInfo) {
                    LogUtil.i("IMLogin", "云信登录成功")
                    // The account is set and both records are saved only after the IM login
                    // succeeds. A failed IM login leaves the screen open with nothing stored.
                    NimUIKit.setAccount(loginData.imId)
                    closeLoadingDialog()

                    JiaJiaLeApplication.saveLoginData(this@LoginUI, loginData)
                    JiaJiaLeApplication.saveImLoginInfo(this@LoginUI, imLoginInfo)
                    // Every open LoginUINew is closed, then this screen, so the user lands on
                    // whatever was under the login screens.
                    for (activity in AppManager.getActivitys()) {
                        if (activity is LoginUINew) {
                            activity.finish()
                        }
                    }
                    this@LoginUI.finish()
                }

                override fun onFailed(code: Int) {
                    LogUtil.i("IMLogin", "云信登录失败: code:$code")
                    // The IM failure code is shown to the user as well as logged.
                    showToast("登录失败,code:$code")
                    closeLoadingDialog()
                }

                override fun onException(exception: Throwable) {
                    LogUtil.i("IMLogin", "云信登录失败: exception:$exception")
                    showToast("登录失败")
                    closeLoadingDialog()
                }
            })
    }
}
