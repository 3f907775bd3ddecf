/*
 * Startup screen that caches the city list, obtains permissions and has the privacy agreement
 * accepted before it opens MallHomeUI. onCreate fetches cities only when the "citiesJson"
 * preference is empty; otherwise it goes straight to next(), which requests storage and
 * phone-state permissions. Once they are granted, a non-empty "Privacy" preference skips to the
 * mall home. Otherwise the privacy dialog is shown: answer "2" stores "Privacy" and proceeds,
 * while "1" opens a follow-up dialog that leads back to it. Denied permissions show a dialog that
 * opens the app's system settings and finishes this screen.
 */
package com.elsaren.app.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.base.library.dialog.MessageDialog
import com.base.library.permission.PermissionHandler
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.CityBean
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.dialog.PrivacyPolicyDialog
import com.elsaren.app.dialog.PrivacyPolicyNextDialog
import com.elsaren.mall.ui.MallHomeUI

class WelcomeUI : BaseUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_welcome)
        // Clears the application-wide messageDialog reference each time this screen is created.
        JiaJiaLeApplication.messageDialog = null
        // loadCities stores the raw city response under this key, so a stored value skips the
        // network call.
        if (PreferenceUtils.getPrefString(this, "citiesJson").isEmpty()) {
            loadCities()
        } else {
            next()
        }
    }

    private fun next() {
        requestPermission(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        ), object : PermissionHandler() {
            override fun onGranted() {
                val strPrivacy = PreferenceUtils.getPrefString(this@WelcomeUI, "Privacy")
                // "Privacy" is only written, as "1", when the privacy dialog answers "2"; any
                // non-empty value counts as accepted.
                if (strPrivacy != null && strPrivacy.isNotEmpty()) {
                    MallHomeUI.start(this@WelcomeUI)
                    finish()
                } else {
                    showPrivacyPolicyDialog()
                }
            }

            override fun onDenied() {
                showPermissionDialog()

            }

            // Handled the same way as a denial: the settings dialog is shown.
            override fun onNeverAsk(): Boolean {
                showPermissionDialog()
                return true
            }
        })
    }

    /**
     * Each privacy dialog is created once and reused, so moving back and forth between the two
     * shows the same instances.
     */
    private var privacyPolicyDialog: PrivacyPolicyDialog ?= null
    private fun showPrivacyPolicyDialog() {
        if (privacyPolicyDialog == null) {
            privacyPolicyDialog = PrivacyPolicyDialog(this) {
                when (it) {
                    "1" -> {
                        showPrivacyPolicyNextDialog()
                    }
                    "2" -> {
                        //其他地方需要使用到  需要知道点击了同意权限按钮
                        PreferenceUtils.setPrefString(this, "Privacy", "1")
                        MallHomeUI.start(this)
                        finish()
                    }
                }
            } .setTvMsg()
        }
        privacyPolicyDialog!!.show()
    }

    private var privacyPolicyNextDialog: PrivacyPolicyNextDialog ?= null
    private fun showPrivacyPolicyNextDialog() {
        if (privacyPolicyNextDialog == null) {
            privacyPolicyNextDialog = PrivacyPolicyNextDialog(this) {
                // The follow-up dialog's only callback reopens the first privacy dialog, returning
                // the user to the agreement choice.
                showPrivacyPolicyDialog()
            } .setTvMsg()
        }
        privacyPolicyNextDialog!!.show()
    }

    private fun showPermissionDialog() {
        MessageDialog(this)
                .setNoCancelStyle()
                .setMessage("在设置-应用程序 开启存储，电话权限，以保证功能的正常使用")
                .setConfirmClick(View.OnClickListener {
                    // Opens this app's details page in system settings so permissions can be
                    // granted there, then finishes this screen.
                    val packageURI = Uri.parse("package:$packageName")
                    val permissionIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivity(permissionIntent)
                    finish()
                }).show()
    }

    private fun loadCities() {
        // Posts an empty JSON object as the body. On success the whole raw result is cached and
        // next() continues startup; on failure only the error is shown and startup stops here.
        jsonHttp(HttpConfig.getCities(), JsonObject(), { isBoolean, result ->
            val bean = JsonUtil.getBean(result, CityBean::class.java)
            if (isBoolean && bean != null && bean.httpCheck() && bean.data != null) {
                PreferenceUtils.setPrefString(this, "citiesJson", result)
                next()
                return@jsonHttp
            }
            showError(result, bean)
        })
    }
}
