/*
 * Shows the app name and version, opens the feedback screen, and fetches agreement links before
 * showing them in WebUI. Both loaders send the same empty request to getAgreementUrlV2 and handle
 * the reply the same way. They differ only in the title and in which entry of data they open:
 * index 0 for the user agreement and index 1 for the privacy policy.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.widget.TextView

import com.base.library.AppManager
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.app.R
import com.elsaren.app.bean.AboutUsAgreementBean
import com.elsaren.app.config.HttpConfig

//关于我们
class AboutUI : AppFullActionbarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_about)
        titleHelper.showRightImage(show = false, rightId = 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "关于我们")
        findViewById<TextView>(R.id.tvVersion).let {
            // The label is the app name followed by "V" and the version name from AppManager, all
            // inside the bracket.
            it.text = "${getString(R.string.app_name)}(版本V${AppManager.getAppVersionName(this)})"
        }
        findViewById<TextView>(R.id.btnFeedback).setOnClickListener {
            openUI(FeedBackUI::class.java)
        }
        findViewById<TextView>(R.id.btnAgreement).setOnClickListener { loadAgreementUrl() }
        findViewById<TextView>(R.id.btnPrivacy).setOnClickListener { loadAgreementUrl2() }
    }

    private fun loadAgreementUrl() {//载入用户协议
        val params = JsonObject()
        dialogJsonHttp(true,HttpConfig.getAgreementUrlV2(params),params,httpCallBack = { isSuccess, result ->
            val bean = JsonUtil.getBean(result, AboutUsAgreementBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {//获取成功
                WebUI.start(this@AboutUI, "用户协议", bean.data!![0].url)
            } else {//加载失败
                showError(error = result, bean = bean)
            }
        })
    }

    private fun loadAgreementUrl2() {//载入隐私协议
        val params = JsonObject()
        dialogJsonHttp(true,HttpConfig.getAgreementUrlV2(params),params,httpCallBack = { isSuccess, result ->
            val bean = JsonUtil.getBean(result, AboutUsAgreementBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {//获取成功
                // This reads the second entry, so the same response must hold at least two items
                // for the privacy link to open.
                WebUI.start(this@AboutUI, "隐私协议", bean.data!![1].url)
            } else {//加载失败
                showError(error = result, bean = bean)
            }
        })
    }
}
