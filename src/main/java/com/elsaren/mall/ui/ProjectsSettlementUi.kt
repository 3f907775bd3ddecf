/*
 * Collects an applicant's name and phone number and submits them as a join application. The screen
 * also opens an agreement page whose address is fetched from the server when the user taps the
 * agreement title. Both requests go through dialogJsonHttp, and each reply is parsed into a bean
 * and checked before the screen acts on it.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import com.base.library.bean.BaseBean
import com.base.library.expansion.setClickText
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.mall.R
import com.elsaren.mall.bean.AgreementBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_project_settlement.*

class ProjectsSettlementUi : FullUI() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ProjectsSettlementUi::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_project_settlement)
        // The keyboard resizes the layout instead of covering it, so the input fields and the
        // submit button stay reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (Build.VERSION.SDK_INT >= 19)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//布局延伸到状态栏下
        // statusBarColor exists only from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= 21)
            window.statusBarColor = ContextCompat.getColor(this, R.color.c_e50101)

        btnBack.setMultipleClick { finish() }

        // Only the quoted agreement title inside tvMsg's existing text becomes a coloured tap
        // target.
        tvMsg.setClickText(R.color.c_e50101, tvMsg.text.toString(), arrayOf("《振兴网入驻协议》")) { loadAgreementUrl() }

        btnPost.setMultipleClick { post() }
    }

    private fun loadAgreementUrl() {
        val json = JsonObject()
        // The request body is empty. WebUI opens only when the network call succeeded and the
        // parsed bean passed httpCheck with non-null data. Otherwise showError receives the raw
        // reply and a bean that may be null.
        dialogJsonHttp(bind = true, url = HttpConfig.getAgreementUrl, json = json, response = { net, str ->
            val agreementUrl = JsonUtil.getBean(str, AgreementBean::class.java)
            if (net && agreementUrl != null && agreementUrl.httpCheck() && agreementUrl.data != null) {
                WebUI.start(this@ProjectsSettlementUi, "入驻协议", agreementUrl.data)
            } else showError(str, agreementUrl)
        })
    }

    private fun post() {
        val json = JsonObject()
        // The name is checked before the phone. The first empty field shows a toast and stops, so
        // no request is sent. Only emptiness is checked, so a field of spaces passes.
        if (etName.text.isEmpty()) {
            showToast("请输入您的姓名")
            return
        }
        if (etPhone.text.isEmpty()) {
            showToast("请输入您的联系方式")
            return
        }
        json.addProperty("userName", etName.text.toString())
        json.addProperty("telephone", etPhone.text.toString())
        // The JSON is filled first because joinApply receives it to build the URL, and the same
        // object is also sent as the body.
        dialogJsonHttp(bind = true, url = HttpConfig.joinApply(json), json = json, response = { net, str ->
            val base = JsonUtil.getBean(str, BaseBean::class.java)
            if (net && base != null && base.httpCheck()) {
                // On success, the server's message is shown and the screen closes.
                showToast(base.getMessage())
                finish()
            } else showError(str, base)
        })
    }

}
