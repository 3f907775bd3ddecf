/*
 * Login screen that signs the user in through a third-party platform (WeChat via Umeng) or hands
 * off to the other login screen. Tapping the WeChat button asks Umeng for the platform profile,
 * and authListener passes the account id and token to authLogin. authLogin posts them to the
 * server along with the JPush registration ID. A successful reply goes to imLogin, which logs into
 * NetEase IM, stores both login results and closes the screen. onActivityResult must keep
 * forwarding to UMShareAPI, or the platform's answer never reaches authListener.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.dialog.MessageDialog
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.LogUtil
import com.google.gson.JsonObject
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
import com.elsaren.app.bean.AboutUsAgreementBean
import com.elsaren.app.bean.LoginBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.mall.ui.MallHomeUI

class LoginUINew : FullUI() {

    companion object {

        /**
         * Saving null login data first means opening this screen also clears any stored session.
         * The optional message is shown as a dialog in onCreate. NEW_TASK is added because Android
         * refuses to start an activity from a non-Activity context without it.
         */
        fun start(context: Context, message: String? = null) {
            JiaJiaLeApplication.saveLoginData(context,null)
            val intent = Intent(context,LoginUINew::class.java)
            intent.putExtra("APP_BEAN", message)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDayStatus()
        setContentView(R.layout.ui_app_login_new)
        initMarginStatusBarHeight(findViewById(R.id.btnBack))
        initMarginStatusBarHeight(findViewById(R.id.btnHome))
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.btnHome).setOnClickListener { MallHomeUI.start(this) }
        findViewById<TextView>(R.id.btnWechat).setMultipleClick {
            getAuthInfo(SHARE_MEDIA.WEIXIN)
        }
        findViewById<TextView>(R.id.btnToLogin).setMultipleClick {
            LoginUI.start(this)
        }
        // The message comes from start; when it is absent, no dialog is shown.
        intent.getStringExtra("APP_BEAN")?.let { MessageDialog(this).setMessage(it).show() }
        findViewById<TextView>(R.id.btnRule).setMultipleClick { loadAgreementUrl() }
    }

    private fun loadAgreementUrl() {
        val params = JsonObject()
        // Any failure (request error, unparsable body, failed server check or null data) shows the
        // error and stops. Otherwise the URL of the first entry is opened in WebUI under the
        // user-agreement title.
        dialogJsonHttp(true, HttpConfig.getAgreementUrlV2(params), params) { isSuccess: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, AboutUsAgreementBean::class.java)
            if (!isSuccess || bean == null || !bean.httpCheck() || bean.data == null) {
                showError(result, bean)
                return@dialogJsonHttp
            }
            WebUI.start(this, "用户协议", bean.data!![0].url)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng receives the platform app's authorization result through this call, which triggers
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data) //友盟
    }

    private fun getAuthInfo(media: SHARE_MEDIA) {
        val shareAPI = UMShareAPI.get(this)
        shareAPI.setShareConfig(UMShareConfig().isNeedAuthOnGetUserInfo(true))
        shareAPI.getPlatformInfo(this, media, authListener)
    }

    /**
     * Cancel and error only close the loading dialog, so the user stays on this screen. onStart
     * does nothing.
     */
    private val authListener = object : UMAuthListener {
        override fun onCancel(media: SHARE_MEDIA, action: Int) {
            closeLoadingDialog()
        }

        override fun onStart(media: SHARE_MEDIA) {
        }

        override fun onComplete(media: SHARE_MEDIA, action: Int, datas: Map<String, String>?) {
            // WeChat is keyed by unionid and any other platform by openid. A missing key or a null
            // map yields a null id, which is sent to the server as is.
            val idKey = if (media == SHARE_MEDIA.WEIXIN) {
                "unionid" //微信通过unionid区别登录账号,openid属于各个公众号
            } else "openid"
            authLogin(media, datas?.get(idKey), datas?.get("accessToken"))
        }

        override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable?) {
            closeLoadingDialog()
        }
    }

    private fun authLogin(media: SHARE_MEDIA, openid: String?, accessToken: String?) {
        val params = HttpConfig.createJsonParams()
        // Only QQ maps to 2, so WeChat and any other platform are sent as 1.
        val type = if (media == SHARE_MEDIA.QQ) 2 else 1//1微信,2QQ
        params.addProperty("type", type)
        params.addProperty("openid", openid)
        params.addProperty("accessToken", accessToken)
        params.addProperty("mark", JPushInterface.getRegistrationID(applicationContext))
        jsonHttp(HttpConfig.authLogin(params), params) { isSuccess: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, LoginBean::class.java)
            if (!isSuccess || bean == null || !bean.httpCheck() || bean.data == null) {
                // Only this exact server message opens the binding dialog. It passes the same
                // type, id and token to BindPhoneUI so the account can be linked to a phone
                // number. Every other failure shows the generic error.
                if (bean?.getMessage() == "信息账号不存在") {
                    MessageDialog(this).setConfirmClick(View.OnClickListener {
                                BindPhoneUI.start(this,type, openid, accessToken)
                            }, "马上绑定").setDialogTitle("绑定帐号")
                            .setMessage("第一次微信/QQ/Tim需要绑定手机号，绑定后即能快速登录").show()
                } else {
                    showError(result, bean)
                }
                return@jsonHttp
            }
            // data was checked as non-null above, so the assertion holds here.
            imLogin(bean.data!!)
        }
    }

    /**
     * Login data is saved only after the IM login succeeds. On failure or exception nothing is
     * stored, a toast appears and the screen stays open for another attempt.
     */
    fun imLogin(loginData: LoginData) {
        showLoadingDialog(false, false)
        LogUtil.e("IMLogin", "IM登录...")
        NimUIKit.login(LoginInfo(loginData.imId, loginData.imToken), object : RequestCallback<LoginInfo> {
            override fun onSuccess(imLoginInfo: LoginInfo) {
                LogUtil.i("IMLogin", "云信登录成功")
                NimUIKit.setAccount(loginData.imId)
                closeLoadingDialog()
                // Saving happens before finish so that the next screen can read the new login and
                // IM info.
                JiaJiaLeApplication.saveLoginData(this@LoginUINew, loginData)
                JiaJiaLeApplication.saveImLoginInfo(this@LoginUINew, imLoginInfo)
                finish()
            }

            override fun onFailed(code: Int) {
                LogUtil.i("IMLogin", "云信登录失败: code:$code")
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
