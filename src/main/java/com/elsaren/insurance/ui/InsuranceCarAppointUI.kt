/*
 * Collects a car-insurance appointment (plate number, area, name, ID card, phone and date) and
 * sends it as one JSON request. The shared params object receives the province, city and district
 * ids when the area picker reports a choice, and receives the remaining fields only after
 * appoint() passes its checks. The area picker is built after area data loads, and the date picker
 * is created on the first tap and then reused.
 */
package com.elsaren.insurance.ui

import android.os.Bundle
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.isIdCard
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.CommonUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.dialog.SuccessDialog
import com.fensator.app.factory.PickerFactory
import com.elsaren.insurance.R
import com.elsaren.insurance.config.HttpConfig
import kotlinx.android.synthetic.main.ui_insurance_car_appoint.*
import java.util.Calendar

class InsuranceCarAppointUI : InsuranceFullActionbarWhiteUI() {

    private lateinit var areaPicker: OptionsPickerView<City>
    private var timePicket: TimePickerView? = null
    /**
     * Kept for the life of the screen, so area ids from the last picker choice stay in it, and
     * each submit writes the same keys again.
     */
    private var params = HttpConfig.createJsonParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_insurance_car_appoint)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "车险预约")
        btnArea.setOnClickListener { showAreaPicker() }
        btnDate.setOnClickListener {
            // Only the first tap builds the picker, so later taps reopen the same picker with its
            // last selection.
            if (timePicket == null) {
                // The listener writes the chosen date as yyyy-MM-dd, or empty text if formatting
                // yields null, which appoint() then rejects.
                timePicket = PickerFactory.getDatePicker(
                        this,
                        OnTimeSelectListener { date, _ -> tvDate.text = CommonUtil.time(date!!, "yyyy-MM-dd") ?: "" },
                        Calendar.getInstance()
                )
            }
            timePicket!!.show()
        }
        btnSubmit.setOnClickListener { appoint() }
    }

    private fun showAreaPicker() {
        // An initialized picker means area data has already arrived once.
        if (this::areaPicker.isInitialized) {
            areaPicker.show()
        } else {
            // Area data is loaded once, the picker is then reused
            JiaJiaLeApplication.getArea(this) { list ->
                areaPicker = PickerFactory.getAreaPicker(this, list, object : PickerFactory.DataSelect<City> {
                    override fun choose(provData: City, cityData: City?, distData: City?) {
                        // Ids go into params as soon as a choice is made, not at submit time.
                        params.addProperty("provinceId", provData.areaId)
                        params.addProperty("cityId", cityData!!.areaId)
                        params.addProperty("districtId", distData!!.areaId)
                        // Names are joined with no separator, so province A, city B and district C
                        // show as "ABC".
                        tvArea.text = String.format(provData.areaName + cityData.areaName + distData.areaName)
                    }
                })
                areaPicker.show()
            }
        }
    }

    /**
     * Checks run in field order and stop at the first failure, toasting that field's hint. ID card
     * and phone also get a format check once they are non-empty.
     */
    private fun appoint() {
        if (tvCarCode.isEmpty()) {
            showToast(this, tvCarCode.hint)
            return
        }
        if (tvArea.isEmpty()) {
            showToast(this, tvArea.hint)
            return
        }
        if (etName.isEmpty()) {
            showToast(this, etName.hint)
            return
        }
        if (etCardId.isEmpty()) {
            showToast(this, etCardId.hint)
            return
        } else if (!isIdCard(etCardId.text)) {
            showToast(this, "请输入正确的身份证号码")
            return
        }
        if (etPhone.isEmpty()) {
            showToast(this, etPhone.hint)
            return
        } else if (!isMobile(etPhone.text)) {
            showToast(this, "请输入正确的手机号码")
            return
        }
        if (tvDate.isEmpty()) {
            showToast(this, tvDate.hint)
            return
        }

        // Text fields are copied only after every check has passed.
        params.addProperty("number", tvCarCode.text.toString())
        params.addProperty("customerName", etName.text.toString())
        params.addProperty("idCard", etCardId.text.toString())
        params.addProperty("customerTel", etPhone.text.toString())
        params.addProperty("appointmentDate", tvDate.text.toString())
        dialogJsonHttp(true, HttpConfig.carAppoint(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // A success dialog needs all three: a successful call, a body that parses into
            // BaseBean, and a passing httpCheck. Otherwise showError receives the raw result and a
            // bean that may be null.
            if (isSuccess && bean != null && bean.httpCheck()) {
                SuccessDialog(this, bean.getMessage()).show()
            } else {
                showError(result, bean)
            }
        }
    }

}
