/*
 * Booking screen where the user enters a name and phone number, picks a gender tab and an
 * appointment time, then submits the request, with agreement HTML loaded into a WebView below.
 * onCreate wires the two gender tabs, the date field and the reserve button, and selects the woman
 * tab by default. The selected tab's isSelected flag is the only gender state, and reserve reads
 * it to choose the gender code. Agreement loading and submission both go through the inherited
 * jsonHttp and dialogJsonHttp calls, using JSON params built by HttpConfig.
 */
package com.elsaren.financial.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.initDefaultSetting
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.CommonUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.fensator.app.factory.PickerFactory
import com.elsaren.financial.R
import com.elsaren.financial.bean.AgreementBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.dialog.FinancialSuccessDialog
import kotlinx.android.synthetic.main.ui_financial_customize.*
import java.util.Calendar

/**
 * Description: 随心订
 */
class CustomizeUI : FinancialFullActionBarUI() {

    /**
     * Created on the first tap of the date field and then reused, so the picker is built only once
     * per screen.
     */
    private var timePicker: TimePickerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_customize)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "随心订")
        findViewById<TextView>(R.id.tabWoMan).setOnClickListener {
            tabClick(it)
        }
        findViewById<TextView>(R.id.tabMan).setOnClickListener {
            tabClick(it)
        }
        // The simulated click makes the woman tab the default, so one tab is selected before the
        // user touches either.
        findViewById<TextView>(R.id.tabWoMan).callOnClick()
        findViewById<TextView>(R.id.tvDate).setOnClickListener {
            showDatePicker()
        }
        findViewById<TextView>(R.id.btnReserve).setOnClickListener {
            reserve()
        }
        // Default WebView settings are applied before loadAgreement, so they are in place when the
        // HTML arrives.
        val webView = findViewById<WebView>(R.id.webView)
        webView.initDefaultSetting()
        loadAgreement()
    }


    /**
     * Clears both tabs and then marks the tapped one, so exactly one tab is selected at a time;
     * reserve reads that flag.
     */
    private fun tabClick(tab: View) {
        findViewById<TextView>(R.id.tabWoMan).isSelected = false
        findViewById<TextView>(R.id.tabMan).isSelected = false
        tab.isSelected = true
    }

    private fun showDatePicker() {
        if (timePicker == null) {
            // The chosen date is written to tvDate as yyyy-MM-dd HH:mm, or as an empty string if
            // formatting returns null, and reserve sends that exact text as appointmentTime.
            timePicker = PickerFactory.getDatePicker(this, OnTimeSelectListener { date, _ ->
                findViewById<TextView>(R.id.tvDate).text = CommonUtil.time(date!!, "yyyy-MM-dd HH:mm")
                        ?: ""
            }, Calendar.getInstance(), null, 5)
        }
        timePicker!!.show()
    }

    /**
     * 加载协议内容
     */
    private fun loadAgreement() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("category", "1")
        // The HTML is shown only when the call succeeds, the response parses, httpCheck passes and
        // data is present; in any other case the WebView stays blank and no message is shown.
        jsonHttp(HttpConfig.agreementContent(params), params, completion = { success, msg ->
            val bean = JsonUtil.getBean(msg, AgreementBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                        null,
                        bean.data!!.contents,
                        "text/html",
                        "utf-8",
                        null
                )
            }
        })
    }


    /**
     * 提交预约
     */
    private fun reserve() {
        // Checks run in order (name, phone, time, phone format) and stop at the first failure; for
        // an empty field its hint text is shown as the toast.
        if (etName.isEmpty()) {
            showToast(etName.hint)
            return
        }
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        if (tvDate.isEmpty()) {
            showToast("请选择预约时间")
            return
        }
        if (!etPhone.text.isMobile()) {
            showToast("请输入正确的手机号")
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("customerName", etName.text.toString())
        params.addProperty("customerTel", etPhone.text.toString())
        params.addProperty("appointmentTime", tvDate.text.toString())
        // A selected woman tab gives "2"; any other state gives "1".
        params.addProperty("gender", if (tabWoMan.isSelected) "2" else "1")
        // A progress indicator is shown during the request; on success, confirming the dialog
        // closes this screen, otherwise showError receives both msg and the parsed bean.
        dialogJsonHttp(progress = true, url = HttpConfig.reserve(params), params = params, completion = { success, msg ->
            val bean = JsonUtil.getBean(msg, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                FinancialSuccessDialog(this)
                        .setMessage("提交成功")
                        .setConfirmClick {
                            finish()
                        }.show()

            } else {
                showError(msg, bean)
            }
        })
    }
}
