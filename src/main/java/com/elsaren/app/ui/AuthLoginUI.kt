/*
 * Confirms a login code for a user who is already signed in, and sends the user to the login
 * screen instead if no login data exists. startUI passes the code through the intent, and onCreate
 * reads it back. The login button's selected state acts as a done flag: the first tap sends the
 * code, and after the server accepts it the same button closes the screen.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig

class AuthLoginUI : AppFullActionbarUI() {
    companion object {
        fun startUI(context: Context, code: String?) {
            // Without login data, no confirmation screen is opened and the code is not passed on.
            if (JiaJiaLeApplication.loginData == null) {
                LoginUINew.start(context)
            } else {
                val intent = Intent(context, AuthLoginUI::class.java)
                intent.putExtra("ID", code)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_login_auth_h5)
        titleHelper.showBack(true, R.mipmap.app_title_back_auth)
        titleHelper.showTitle(false, "")
        titleHelper.showRightImage(false, 0)
        titleHelper.setActionBarLine(false)
        // A missing extra becomes an empty string, which is still sent as the code.
        val code = intent.getStringExtra("ID") ?: ""
        findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            // The button is selected only after a successful login, so a later tap closes the
            // screen instead of sending the code again.
            if (findViewById<TextView>(R.id.btnLogin).isSelected) {
                finish()
            } else {
                login(code)
            }
        }
    }

    private fun login(code: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("code", code)
        dialogJsonHttp(true, HttpConfig.authH5Login(params), params, { isSuccess, responseInfo ->
            val result = JsonUtil.getBean(responseInfo, BaseBean::class.java)
            if (isSuccess && result != null && result.httpCheck()) {
                // On success, the hint shows the server's message and the button switches to its
                // finished state, so a later tap calls finish.
                findViewById<TextView>(R.id.tvHint).text = result.getMessage()
                findViewById<TextView>(R.id.btnLogin).isSelected = true
                findViewById<TextView>(R.id.btnLogin).text = "完成"
            } else {
                showError(responseInfo, result)
            }
        })
    }
}
