/*
 * Shows a booking screen for a consultant. On creation the content is hidden and reservation info
 * is fetched. Only a successful reply reveals the scroll view and fills in today's booking count
 * and an HTML description in the WebView. The user picks a gender with two mutually exclusive tabs
 * and a date with a picker that is built lazily, then taps submit. Submit runs appoint, which
 * checks the fields in order and posts them. The selected state of the two tabs is the only record
 * of gender, and it is read at submit time.
 */
package com.elsaren.insurance.ui

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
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
import com.google.gson.JsonObject
import com.fensator.app.dialog.SuccessDialog
import com.fensator.app.factory.PickerFactory
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.ConsultBean
import com.elsaren.insurance.config.HttpConfig
import java.util.Calendar

/*
* 预约顾问
* */
class ConsultBrokerUI : InsuranceFullActionbarWhiteUI() {

    /**
     * Created on the first date tap and reused afterwards, so later taps reopen the same picker.
     */
    var timePicker: TimePickerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_insurance_consult_broker)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, "顾问")
        }
        // Stays hidden until loadBroker succeeds, so a failed request shows only the error and
        // leaves the form unreachable.
        findViewById<NestedScrollView>(R.id.contentView).visibility = View.GONE
        // The woman tab starts selected, so one tab is always selected and gender is never unset.
        findViewById<TextView>(R.id.tvWoman).isSelected = true
        findViewById<TextView>(R.id.tvWoman).setOnClickListener {
            tabClick(it)
        }
        findViewById<TextView>(R.id.tvMan).setOnClickListener {
            tabClick(it)
        }
        findViewById<TextView>(R.id.tvDate).setOnClickListener {
            if (timePicker == null) {
                // Writes the chosen date into tvDate as yyyy-MM-dd, and appoint later sends that
                // text unchanged as appointmentTime.
                timePicker = PickerFactory.getDatePicker(this, OnTimeSelectListener { date, _ ->
                    findViewById<TextView>(R.id.tvDate).text = CommonUtil.time(date!!, "yyyy-MM-dd") ?: ""
                }, Calendar.getInstance())
            }
            timePicker!!.show()
        }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            appoint()
        }
        loadBroker()
        findViewById<WebView>(R.id.webView).initDefaultSetting()
    }

    /**
     * Keeps the two tabs exclusive. Tapping the already selected tab does nothing; otherwise both
     * tabs are cleared and the tapped one is selected, so exactly one stays selected.
     */
    private fun tabClick(view: View) {
        if (view.isSelected) {
            return
        }
        findViewById<TextView>(R.id.tvWoman).isSelected = false
        findViewById<TextView>(R.id.tvMan).isSelected = false
        view.isSelected = true
    }

    private fun loadBroker() {
        // Sends an empty JSON body. The reply is parsed as ConsultBean even when the request
        // fails, so showError can use the bean.
        dialogJsonHttp(true, "http://api.example/api/Insurance/GetReservationInfo", JsonObject()) { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, ConsultBean::class.java)
            // All four checks must pass before the !! below runs; a reply without a data object
            // falls through to the error branch.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<NestedScrollView>(R.id.contentView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvAppointNum).text = "今日已有${bean.data!!.quantity}人预约顾问"
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, bean.data!!.contents, "text/html", "utf-8", null)
            } else {
                showError(result, bean)
            }
        }
    }

    /**
     * Runs its checks in order: name present, phone present, phone format, then date. It stops at
     * the first failure with a toast, and the toasts for empty fields reuse that field's hint
     * text.
     */
    private fun appoint() {
        if (findViewById<EditText>(R.id.etName).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etName).hint)
            return
        }
        if (findViewById<EditText>(R.id.etPhone).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etPhone).hint)
            return
        }
        if (!isMobile(findViewById<EditText>(R.id.etPhone).text)) {
            showToast("请输入正确的手机号")
            return
        }
        if (findViewById<TextView>(R.id.tvDate).isEmpty()) {
            showToast("请选择预约时间")
            return
        }
        val jsonObj = HttpConfig.createJsonParams()
        jsonObj.addProperty("customerName", findViewById<EditText>(R.id.etName).text.toString())
        // Gender is "1" when tvMan is selected and "2" otherwise, which includes the default woman
        // tab.
        jsonObj.addProperty("gender", if (findViewById<TextView>(R.id.tvMan).isSelected) "1" else "2")
        jsonObj.addProperty("customerTel", findViewById<EditText>(R.id.etPhone).text.toString())
        jsonObj.addProperty("appointmentTime", findViewById<TextView>(R.id.tvDate).text.toString())
        // The request URL is built by HttpConfig.appoint from the same parameters that are also
        // sent as the body.
        dialogJsonHttp(true, HttpConfig.appoint(jsonObj), jsonObj) { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // On success the server's message is shown in a success dialog, and the screen
                // stays open.
                SuccessDialog(this@ConsultBrokerUI, bean.getMessage()).show()
            } else {
                showError(result, bean)
            }
        }
    }
}
