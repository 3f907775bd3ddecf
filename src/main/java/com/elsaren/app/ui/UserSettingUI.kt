/*
 * A settings menu that opens the profile, address list and bank card screens. Bank cards are gated
 * by the real-name check.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.widget.TextView
import com.base.library.showToast
import com.fensator.app.authCheck
import com.fensator.app.status.AuthStatus
import com.elsaren.app.R

/**
 * 用户设置
 */
class UserSettingUI : AppFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_user_setting)
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "个人信息")

        findViewById<TextView>(R.id.btnUserInfo).setOnClickListener {
            openUI(UserInfoUI::class.java)
        }

        findViewById<TextView>(R.id.btnAddress).setOnClickListener {
            openUI(AddressListUI::class.java)
        }

        findViewById<TextView>(R.id.btnBankCard).setOnClickListener {
            // The status callback decides the route: under review only shows a toast, verified
            // opens BankListUI, and any other status opens AuthUI to start verification.
            authCheck {
                when (it) {
                    AuthStatus.Authorizing -> showToast(this, "实名认证审核中，实名认证审核通过后才能管理银行卡")
                    AuthStatus.Authorized -> BankListUI.start(this)
                    else -> AuthUI.startUI(this)
                }
            }
        }

    }
}
