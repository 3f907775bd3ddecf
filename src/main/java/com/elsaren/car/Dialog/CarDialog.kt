/*
 * Collects a phone number and an optional gender choice, then posts them together with the car id
 * as a reservation request through the hosting screen. The init block sizes the window to full
 * width, stores the id and wires two gender toggles that exclude each other. setConfirmClick arms
 * the confirm button, which checks the phone field and then calls loadProductHotList. Only a
 * successful response that passes validation runs the caller's listener and closes the dialog. Any
 * other result is reported through baseUi.showError and leaves the dialog open.
 */
package com.elsaren.car.Dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.expansion.isEmpty
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.car.R
import com.elsaren.car.config.HttpConfig
import kotlinx.android.synthetic.main.dialog_car.*

class CarDialog(val baseUi: BaseUI, message: String? = null, carId: String? = null) : Dialog(baseUi, R.style.dialogBase) {

    val view = LayoutInflater.from(baseUi).inflate(R.layout.dialog_car, null)
    // Holds the id sent in the request. It is assigned only when the constructor receives a
    // non-null carId, so otherwise it stays null.
    var carId: String? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
        }
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            dialogWindow!!.attributes = lp
        }

        if (message != null) view.findViewById<TextView>(R.id.tv).text = message
        // Inside init, carId refers to the constructor parameter, which shadows this field, hence
        // the explicit this.carId.
        if (carId != null) {
            this.carId = carId
        }

        view.findViewById<TextView>(R.id.btn_cance).setOnClickListener { dismiss() }
        // Selecting one gender clears the other, so at most one of them is selected at any time.
        view.findViewById<TextView>(R.id.tv_man).setOnClickListener {
            it.isSelected = true
            view.findViewById<TextView>(R.id.tv_wuman).isSelected = false
        }

        view.findViewById<TextView>(R.id.tv_wuman).setOnClickListener {
            it.isSelected = true
            view.findViewById<TextView>(R.id.tv_man).isSelected = false
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
    }

    fun setConfirmClick(click: View.OnClickListener): CarDialog {
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // An empty phone field shows its hint as the toast text and sends no request.
            if (car_et_phone.isEmpty()) {
                showToast(baseUi, car_et_phone.hint)
            } else {
                loadProductHotList(click, it)
            }
        }

        return this
    }


    private fun loadProductHotList(click: View.OnClickListener, it: View) {
        val json = JsonObject()
        json.addProperty("id", carId)
        // Gender maps to "1" for tv_man, "2" for tv_wuman and "0" when neither is selected. The
        // toggles prevent both from being selected at once, so exactly one value is added.
        if (tv_man.isSelected) {
            json.addProperty("gender", "1")
        }
        if (tv_wuman.isSelected) {
            json.addProperty("gender", "2")
        }
        if (!(tv_man.isSelected || tv_wuman.isSelected)) {
            json.addProperty("gender", "0")
        }
        // The phone number is sent exactly as typed, without trimming or format checks.
        json.addProperty("tel", car_et_phone.text.toString())
        // The same json is both passed to HttpConfig.AddReserve and sent as the body. The listener
        // and dismiss run only when b is true, the result parses as a BaseBean, and httpCheck
        // passes.
        baseUi.dialogJsonHttp(true, HttpConfig.AddReserve(json), json) { b: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (b && bean != null && bean.httpCheck()) {
                click.onClick(it);dismiss()
            } else {
                baseUi.showError(result, bean)
            }
        }
    }
}
