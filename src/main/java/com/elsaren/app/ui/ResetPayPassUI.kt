/*
 * An Android screen for setting or changing the user's payment password. On create, the form stays
 * hidden until payPassSetCheck reports whether a password already exists. That answer shows or
 * hides tv1 and the forget button and picks the title. submit later reads the forget button's
 * visibility to decide whether an old password is required, so that visibility acts as the
 * screen's mode flag. A valid form is sent as MD5 hashes to HttpConfig.setPayPass. On success the
 * cached user info is marked as having a pay password, the result is RESULT_OK and the screen
 * closes.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.expansion.isEmpty
import com.base.library.expansion.textEquals
import com.base.library.bean.BaseBean
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.payPassSetCheck
import com.fensator.app.ui.PayPassForgetUI
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig

class ResetPayPassUI:AppFullActionbarUI() {

    companion object {
        /**
         * Started for a result so the caller can act on RESULT_OK after a successful save;
         * requestCode comes back to the caller unchanged.
         */
        fun startUI(context: Activity, requestCode:Int) {
            context.startActivityForResult(Intent(context, ResetPayPassUI::class.java), requestCode)
        }
    }

    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_reset_pay_pass)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "支付密码")
        titleHelper.showRightImage(false)

        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            submit()
        }

        // The content stays hidden until payPassSetCheck answers, so the form never appears in the
        // wrong set/change mode.
        findViewById<ConstraintLayout>(R.id.contentView).visibility = View.GONE
        payPassSetCheck { isSet ->
            findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE
            // The visibility chosen here is read again in submit, so changing how the forget
            // button is shown also changes whether the old password is checked and sent.
            if (isSet) {
                findViewById<TextView>(R.id.tv1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnForget).visibility = View.VISIBLE
                titleHelper.showTitle(true, "修改支付密码")
            }else {
                findViewById<TextView>(R.id.tv1).visibility = View.GONE
                findViewById<TextView>(R.id.btnForget).visibility = View.GONE
                titleHelper.showTitle(true, "设置支付密码")
            }
        }

        findViewById<TextView>(R.id.btnForget).setMultipleClick {
            openUI(PayPassForgetUI::class.java)
        }
    }

    private fun submit() {
        // The old password is required only when a pay password already exists (forget button shown)
        val checkOldPass = findViewById<TextView>(R.id.btnForget).visibility == View.VISIBLE
        if (checkOldPass) {
            if (findViewById<EditText>(R.id.etOldPass).isEmpty()) {
                showToast("请输入旧密码")
                return
            }
        }
        if (findViewById<EditText>(R.id.etPass1).isEmpty()) {
            showToast("请输入新密码")
            return
        }
        // This runs in both modes. In set mode the old field is not required; if it is empty this
        // test cannot match, because an empty new password has already returned above.
        if (findViewById<EditText>(R.id.etOldPass).text.toString() == findViewById<EditText>(R.id.etPass1).text.toString()) {
            showToast("新旧密码不能相同")
            return
        }
        if (findViewById<EditText>(R.id.etPass2).isEmpty()) {
            showToast("请再次输入新密码")
            return
        }
        if (findViewById<EditText>(R.id.etPass1).textEquals(findViewById<EditText>(R.id.etPass2)).not()) {
            showToast("两次输入的密码不一致")
            return
        }
        val params = HttpConfig.createJsonParams()
        // In change mode the old password is sent as a lowercase-style MD5 hash alongside the new
        // one; in set mode only payPassword is sent.
        if (checkOldPass) {
            params.addProperty("oldPayPassword", MD5Util.getMd5ValueSmall(findViewById<EditText>(R.id.etOldPass).text.toString()))
        }
        params.addProperty("payPassword", MD5Util.getMd5ValueSmall(findViewById<EditText>(R.id.etPass1).text.toString()))
        dialogJsonHttp(true, HttpConfig.setPayPass(params), params) { success, body ->
            val data = JsonUtil.getBean(body, BaseBean::class.java)
            // All three must hold: the request succeeded, the body parsed into a BaseBean, and
            // httpCheck passed. Otherwise showError gets the raw body and a possibly null bean.
            if (success && data != null && data.httpCheck()) {
                // Updates and persists the cached user info so other screens see the password as
                // set without refetching. If userInfo is null, the flag is not written, but
                // saveUserInfo is still called with null.
                JiaJiaLeApplication.userInfo?.isSetPayPassword = "1"
                JiaJiaLeApplication.saveUserInfo(this, JiaJiaLeApplication.userInfo)
                setResult(Activity.RESULT_OK)
                showToast(data.getMessage())
                finish()
            }else {
                showError(body, data)
            }
        }
    }
}
