/*
 * Extension helpers that gate BaseUI actions and view clicks on server data and session state. The
 * phone, auth and pay-password helpers follow one shape: a request through dialogJsonHttp, a reply
 * parsed with JsonUtil and accepted only when it succeeds, passes httpCheck and has data, and
 * showError otherwise, in which case no callback runs. authCheck and payPassSetCheck use
 * JiaJiaLeApplication.userInfo when it is set and fetch the profile only when it is null, storing
 * it through saveUserInfo before calling back.
 */
package com.fensator.app

import android.content.Intent
import android.net.Uri
import android.view.View
import com.base.library.dialog.MessageDialog
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.bean.ServicePhoneBean
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.BaseHttpConfig
import com.fensator.app.status.AuthStatus

/**
 * Fetches the number on every call and does not cache it. ACTION_DIAL only opens the dialer with
 * the number filled in, and the user still places the call. With confirmDialog false the dialer
 * opens at once.
 */
fun BaseUI.jiajialeCallPhone(confirmDialog: Boolean = true) {
    val params = JsonObject()
    // The same params object is passed to servicePhone and also sent as the request body.
    dialogJsonHttp(true, BaseHttpConfig().servicePhone(params), params, { success, result ->
        val bean = JsonUtil.getBean(result, ServicePhoneBean::class.java)
        if (success && bean != null && bean.httpCheck() && bean.data != null) {
            if (confirmDialog) {
                MessageDialog(this).setMessage("拨打客服热线: ${bean.data?.tel ?: ""}")
                    .setConfirmClick(View.OnClickListener {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:${bean.data?.tel ?: ""}")
                        startActivity(intent)
                    })
                    .show()
            } else {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${bean.data?.tel ?: ""}")
                startActivity(intent)
            }
        } else {
            showError(result, bean)
        }
    })
}

//认证状态检查
fun BaseUI.authCheck(next: (AuthStatus) -> Unit) {
    // Compares isAuth with each status value. A null profile, or any value other than the
    // Authorizing or Authorized status, gives UnAuthorized.
    val nextHandler = { it: UserInfoBean.UserInfo? ->
        when (it?.isAuth) {
            AuthStatus.Authorizing.status -> {
                next.invoke(AuthStatus.Authorizing)
            }
            AuthStatus.Authorized.status -> {
                next.invoke(AuthStatus.Authorized)
            }
            else -> {
                next.invoke(AuthStatus.UnAuthorized)
            }
        }
        Unit
    }
    // A cached profile is used as is, so a change in auth state on the server shows up only after
    // userInfo is replaced or cleared.
    if (JiaJiaLeApplication.userInfo != null) {
        nextHandler.invoke(JiaJiaLeApplication.userInfo)
        return
    }
    val json = BaseHttpConfig().createJsonParams()
    dialogJsonHttp(true, BaseHttpConfig().userInfo(json), json, { success, result ->
        val bean = JsonUtil.getBean(result, UserInfoBean::class.java)
        if (success && bean != null && bean.httpCheck() && bean.data != null) {
            // Saved before next runs so later checks find it cached; saveUserInfo also posts the
            // profile on EventBus.
            JiaJiaLeApplication.saveUserInfo(this, bean.data)
            nextHandler.invoke(bean.data)
        } else {
            showError(result, bean)
        }
    })
}

//检查支付密码
fun BaseUI.payPassSetCheck(next: (Boolean) -> Unit) {
    // Only the exact string "1" counts as set; a null profile or flag gives false.
    val nextHandler = { it: UserInfoBean.UserInfo? ->
        next.invoke(it?.isSetPayPassword == "1")
    }
    if (JiaJiaLeApplication.userInfo != null) {
        nextHandler.invoke(JiaJiaLeApplication.userInfo)
        return
    }
    val json = BaseHttpConfig().createJsonParams()
    dialogJsonHttp(true, BaseHttpConfig().userInfo(json), json, { success, result ->
        val bean = JsonUtil.getBean(result, UserInfoBean::class.java)
        if (success && bean != null && bean.httpCheck() && bean.data != null) {
            JiaJiaLeApplication.saveUserInfo(this, bean.data)
            nextHandler.invoke(bean.data)
        } else {
            showError(result, bean)
        }
    })
}

fun View.checkLoginClick(click: (View) -> Unit) {
    setMultipleClick {
        // Login is checked at each click, not when the listener is set, so the same view behaves
        // differently after a login or logout. The applicationContext cast throws if the
        // application is not a JiaJiaLeApplication.
        if (JiaJiaLeApplication.isLogin()) {
            click.invoke(it)
        } else {
            (context.applicationContext as JiaJiaLeApplication).toLogin(null)
        }
    }
}
