/*
 * Sets a new login password or changes the existing one, choosing the mode from whether the stored
 * user info marks a password as already set. Change mode adds an old-password field to the form
 * and the request. Both passwords are checked to match and are sent as MD5 digests. After a
 * successful change, the screen returns RESULT_OK and opens the login screen.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.textEquals
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_reset_pass.*

class ResetPassUI : AppFullActionbarUI() {


    companion object {
        /**
         * Started for result so that callers can detect a successful password change through
         * RESULT_OK.
         */
        fun startUI(context: Activity, requestCode: Int) {
            val intent = Intent(context, ResetPassUI::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private var isUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Change mode applies only when isSetPassword equals "1"; a null userInfo or any other
        // value gives set mode.
        isUpdate = JiaJiaLeApplication.userInfo?.isSetPassword == "1"
        setContentView(R.layout.ui_reset_pass)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true,if (isUpdate) "修改登录密码" else "设置登录密码")
        titleHelper.showRightImage(false)

        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            submit()
        }

        if (!isUpdate) {
            // In set mode tv1 is hidden; etOldPass is neither checked nor sent.
            findViewById<TextView>(R.id.tv1).visibility = View.GONE
        }
    }

    private fun submit() {
        if (isUpdate) {
            if (etOldPass.isEmpty()) {
                showToast(etOldPass.hint)
                return
            }
        }
        if (etPass1.isEmpty()) {
            showToast(etPass1.hint)
            return
        }
        if (etPass2.isEmpty()) {
            showToast(etPass2.hint)
            return
        }
        // The passwords are compared as entered, before hashing; a mismatch stops submission.
        if (!etPass1.textEquals(etPass2)) {
            showToast("两次输入的密码不一致")
            return
        }
        var json = HttpConfig.createJsonParams()
        if (isUpdate) {
            // oldPassword is added only in change mode, matching the check on etOldPass above.
            json.addProperty("oldPassword", MD5Util.getMd5ValueSmall(etOldPass.text.toString()))
        }
        json.addProperty("password", MD5Util.getMd5ValueSmall(etPass1.text.toString()))

        dialogJsonHttp(true, HttpConfig.resetPass(json),json, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // Only change mode finishes with RESULT_OK and opens the login screen; after a
                // first-time set, the screen stays open.
                if (isUpdate) {
                    this.setResult(Activity.RESULT_OK)
                    finish()
                    // finish() does not stop this block, so the login screen still starts after
                    // this one is marked to close.
                    LoginUINew.start(this)
                }
                // The server message is shown after success in both modes.
                showToast(bean.getMessage())
            } else {
                showError(result, bean)
            }
        })
    }
}
