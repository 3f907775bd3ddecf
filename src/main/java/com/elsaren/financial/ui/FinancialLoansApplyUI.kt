/*
 * Collects a loan application for one product and submits it. The product id arrives as an intent
 * extra and goes into a shared JSON params object in onCreate. The city and monthly-income pickers
 * write their choices into that same object, and apply() adds the typed fields before posting it.
 * Requesting a verification code uses a separate JSON object and, on success, starts a 60-second
 * countdown on the button. Both pickers are built on first tap and reused afterwards.
 */
package com.elsaren.financial.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.utils.JsonUtil
import com.base.library.utils.SoftKeyInputHidWidget
import com.base.library.showError
import com.base.library.showToast
import com.base.library.isMobile
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.dialog.SingleDialog
import com.fensator.app.factory.PickerFactory
import com.elsaren.financial.R
import com.elsaren.financial.bean.FilterBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.dialog.ApplySuccessDialog
import com.elsaren.financial.enum_.AgreementEnum
import kotlinx.android.synthetic.main.ui_financial_loans_apply.*

/**
 * 融资申请
 */
class FinancialLoansApplyUI : FinancialFullActionBarUI() {
    // Built once in onCreate, then changed by both pickers and by apply(); apply() uses the
    // presence of the cityId and incomeId keys to tell whether a selection was made.
    lateinit var params: JsonObject
    // Non-null only while a countdown runs: onFinish sets it back to null, and onDestroy cancels
    // it.
    private var timer: CountDownTimer? = null
    private var inComePicker: SingleDialog<FilterBean.Filter>? = null
    private var areaPicker: OptionsPickerView<City>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_loans_apply)
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "申请")

        params = HttpConfig.createJsonParams()
        params.addProperty("productId", intent.getStringExtra(ID))
        btnVerifyCode.setOnClickListener {
            getCode()
        }
        btnCity.setOnClickListener {
            // On the first tap the area data is loaded and the picker is built; later taps show
            // the stored picker.
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker!!.show()
            }
        }
        btnInCome.setOnClickListener {
            if (inComePicker == null) {
                loadInCome()
            } else {
                inComePicker!!.show()
            }
        }
        btnApply.setOnClickListener {
            apply()
        }
        btnAgreement.setOnClickListener {
            FinancialWebUI.start(this, AgreementEnum.Agreement)
        }
    }

    override fun onDestroy() {
        // Cancelling first stops further ticks from writing to the button after the screen is
        // gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun startTimer() {
        // Blocks further code requests until onFinish re-enables the button.
        btnVerifyCode.isClickable = false
        // A 60000 ms span with 1000 ms ticks; the label uses integer division, so 59400 ms
        // remaining shows as "(59s)".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnVerifyCode.text = "(${millisUntilFinished / 1000}s)"
            }

            override fun onFinish() {
                btnVerifyCode.isClickable = true
                btnVerifyCode.text = "获取验证码"
                timer = null
            }

        }
        timer!!.start()
    }

    private fun getCode() {
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        if (!etPhone.text.isMobile()) {
            showToast("请输入正确的手机号")
            return
        }
        val json = HttpConfig.createJsonParams()
        json.addProperty("account", etPhone.text.toString())
        json.addProperty("type", 5)
        // The countdown starts only when the request succeeds and httpCheck passes, so after a
        // failure the button stays usable at once.
        dialogJsonHttp(true, HttpConfig.getVerify(json), json, { isSuccess, result ->
            var bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
                startTimer()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun loadArea() {
        JiaJiaLeApplication.getArea(this) {
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                // Writes the province and city ids and names into params; data2 is asserted
                // non-null, so the picker must always deliver a city level.
                override fun choose(data1: City, data2: City?, data3: City?) {
                    params.addProperty("provinceId", data1.areaId)
                    params.addProperty("provinceName", data1.areaName)
                    params.addProperty("cityId", data2!!.areaId)
                    params.addProperty("cityName", data2.areaName)
                    btnCity.text = String.format(data1.areaName + data2.areaName)
                }
            }, 2)
            areaPicker!!.show()
        }
    }

    private fun loadInCome() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("itemCode", "Member_Financial_MonthlyIncome")
        dialogJsonHttp(true, HttpConfig.getFilter(json), json, { isSuccess, result ->
            var bean = JsonUtil.getBean(result, FilterBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // The picker is created only when at least one option comes back; otherwise
                // inComePicker stays null and the next tap queries the server again.
                if (bean.data != null && bean.data!!.isNotEmpty()) {
                    inComePicker = SingleDialog<FilterBean.Filter>(this) {
                        // Choosing an option overwrites any earlier incomeId and incomeName, since
                        // addProperty replaces an existing key.
                        params.addProperty("incomeId", it.id)
                        params.addProperty("incomeName", it.name)
                        btnInCome.text = it.name
                    }
                    inComePicker!!.setData("月收入", bean.data)
                    inComePicker!!.show()
                } else {
                    showToast("没有可选择项")
                }
            } else {
                showError(result, bean)
            }
        })
    }

    private fun apply() {
        if (etName.isEmpty()) {
            showToast(etName.hint)
            return
        }
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        if (etCode.isEmpty()) {
            showToast(etCode.hint)
            return
        }
        // JsonObject.get returns null for an absent key, so this check passes only after a city
        // has been chosen.
        if (params["cityId"] == null) {
            showToast("请选择所在城市")
            return
        }
        if (etProfession.isEmpty()) {
            showToast(etProfession.hint)
            return
        }
        if (etAge.isEmpty()) {
            showToast(etAge.hint)
            return
        }
        if (params["incomeId"] == null) {
            showToast("请选择您的月收入")
            return
        }
        // The phone format is checked last, so the messages for empty fields come first, in field
        // order.
        if (!etPhone.text.isMobile()) {
            showToast("请输入正确的手机号")
            return
        }
        // These keys are overwritten on each attempt, so a resubmission sends the current text.
        params.addProperty("name", etName.text.toString())
        params.addProperty("tel", etPhone.text.toString())
        params.addProperty("code", etCode.text.toString())
        params.addProperty("professionName", etProfession.text.toString())
        params.addProperty("age", etAge.text.toString())
        dialogJsonHttp(true, HttpConfig.loansApply(params), params, { isSuccess, result ->
            var bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // On success only a dialog is shown; the screen itself stays open.
                ApplySuccessDialog(this).show()
            } else {
                showError(result, bean)
            }
        })
    }

    companion object {
        const val ID = "ID"
        /**
         * Puts the product id under ID so that onCreate can copy it into params as productId.
         */
        fun start(context: Context, id: String?) {
            var intent = Intent(context, FinancialLoansApplyUI::class.java)
            intent.putExtra(ID, id)
            context.startActivity(intent)
        }
    }
}
