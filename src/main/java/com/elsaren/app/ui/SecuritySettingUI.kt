/*
 * An Android account-security screen that loads the user's info from the server and labels the
 * login- and pay-password buttons as "set" or "change" from the returned flags. The content is
 * hidden during each load and shown only when a load succeeds. The buttons open the authorization
 * flow or the two password screens, each started with its own request code. onActivityResult uses
 * that code to either reload the info or close this screen.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.authCheck
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.status.AuthStatus
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig

class SecuritySettingUI:AppFullActionbarUI() {
    /**
     * These request codes must differ so onActivityResult can tell which child screen returned.
     */
    private val loginPassEdit = 1
    private val payPassEdit = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_security_settings)
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "帐号安全")
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE
        findViewById<TextView>(R.id.btnAuth).setOnClickListener {
            // For Authorizing or Authorized only a toast is shown; any other status opens AuthUI.
            authCheck {
                when (it) {
                    AuthStatus.Authorizing -> showToast(AuthStatus.Authorizing.message)
                    AuthStatus.Authorized -> showToast(AuthStatus.Authorized.message)
                    else -> AuthUI.startUI(this)
                }
            }
        }
        findViewById<TextView>(R.id.btnResetLoginPass).setOnClickListener {
            ResetPassUI.startUI(this, loginPassEdit)
        }
        findViewById<TextView>(R.id.btnResetPayPass).setOnClickListener {
            ResetPayPassUI.startUI(this, payPassEdit)
        }
        loadUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen that ends without RESULT_OK, such as one left with back, changes nothing
        // here.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Reloading lets the pay-password label switch from "设置支付密码" to "修改支付密码" after a
                // first-time set.
                payPassEdit -> loadUserInfo()
                loginPassEdit -> finish()
            }
        }
    }

    private fun loadUserInfo() {
        // The content is hidden on every load, including reloads. A failed load leaves it hidden
        // with only the error shown.
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.userInfo(params), params) { success, body ->
            val data = JsonUtil.getBean(body, UserInfoBean::class.java)
            // The data.data null check here is what the !! uses below depend on.
            if (success && data?.httpCheck() == true && data.data != null) {
                JiaJiaLeApplication.saveUserInfo(this, data.data)
                findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                // Only the flag value "1" counts as set; any other value, including null, shows
                // the "设置" label.
                findViewById<TextView>(R.id.btnResetLoginPass).text = if (data.data!!.isSetPassword == "1") "修改登录密码" else "设置登录密码"
                findViewById<TextView>(R.id.btnResetPayPass).text = if (data.data!!.isSetPayPassword == "1") "修改支付密码" else "设置支付密码"
            }else {
                showError(body, data)
            }
        }
    }
}
