/*
 * Lets the user change the courier company and tracking number of an order's shipment. start opens
 * it for a result, passing the order id and current tracking number in the "ID" and "ExpressNum"
 * extras. onCreate prefills the number and loads the company list for that order. Picking a
 * company shows its name, stores its code in expressId and marks tvCompany selected. post checks
 * that flag before it sends the order id, expressId and the typed number. On success the screen
 * returns RESULT_OK and closes.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fensator.app.factory.PickerFactory
import com.elsaren.mall.R
import com.elsaren.mall.bean.ExpressBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_delivery.*

class DeliveryEditUi : MallFullActionbarUI() {
    // Stays null until the company list loads, so tapping btnArea before then does nothing.
    var companyPicker: OptionsPickerView<ExpressBean.Express>? = null
    // Set only by the picker callback, which also sets tvCompany selected.
    var expressId: String? = null
    private var orderId: String? = null
    private var num: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_delivery)
        setNightStatus()
        // The selected flag records whether a company has been chosen; post refuses to send while
        // it is false.
        tvCompany.isSelected = false
        orderId = intent.getStringExtra("ID")
        num = intent.getStringExtra("ExpressNum")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "修改发货信息")
        titleHelper.showRightText(true, "确定")
        titleHelper.tvRight?.setTextColor(ContextCompat.getColor(this, R.color.c_fb0a00))
        btnArea.setOnClickListener {
            companyPicker?.show()
        }
        etAddress.setText(num)
        loadData()
    }

    private fun loadData() {
        // Cancels requests tagged with this activity before sending a new one.
        HttpManager.cancelHttpWithTag(this)
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", orderId)
        dialogJsonHttp(true, HttpConfig.getExpressList(jsonObject), jsonObject, { success, result ->
            val bean = JsonUtil.getBean(result, ExpressBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                companyPicker = PickerFactory.getOnePicker(this, bean.data, "#999999") {
                    tvCompany.text = it.name
                    expressId = it.code
                    tvCompany.isSelected = true
                }
                companyPicker?.setTitleText("选择快递公司")
            } else {
                showError(result, bean)
            }
        })
    }

    override fun rightClick(v: View) {
        post()
    }

    private fun post() {
        // Company is checked before the number, and each field's hint doubles as its toast
        // message.
        if (!tvCompany.isSelected) {
            showToast(tvCompany.hint)
            return
        }
        if (etAddress.isEmpty()) {
            showToast(etAddress.hint)
            return
        }
        // Cancels any earlier tagged request so two submissions cannot both be in flight.
        HttpManager.cancelHttpWithTag(this)
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("orderId", orderId)
        jsonObject.addProperty("expressId", expressId)
        jsonObject.addProperty("expressNo", etAddress.text.toString())
        dialogJsonHttp(true, HttpConfig.confirmDelivery(jsonObject), jsonObject, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // Tells the caller the delivery info changed, under the request code given to
                // start.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(result, bean)
            }
        })
    }

    companion object {
        /**
         * Both ids may be null. The request code defaults to 111 and is the one the caller sees
         * with the result.
         */
        fun start(context: Activity, orderId: String? = null, num: String? = null, requestCode: Int = 111) {
            val intent = Intent(context, DeliveryEditUi::class.java)
            intent.putExtra("ID", orderId)
            intent.putExtra("ExpressNum", num)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
