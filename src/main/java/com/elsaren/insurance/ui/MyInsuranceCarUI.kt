/*
 * Shows one car-insurance appointment order, fetched by the order id passed to start, and lets the
 * user cancel it while it is still unprocessed. The content stays hidden until a load succeeds.
 * Only a successful load assigns the lateinit data, and bindData and cancelOrder both read it. A
 * successful cancel changes the state in the local copy and binds again, with no new fetch.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.OrderDetailsCarInfo
import com.elsaren.insurance.config.HttpConfig
import com.elsaren.insurance.enum_.OrderState
import kotlinx.android.synthetic.main.ui_insurance_car_appoint_details.*

class MyInsuranceCarUI : InsuranceFullActionbarWhiteUI() {
    companion object {
        fun start(context: Context, orderId: String? = null) {
            val intent = Intent(context, MyInsuranceCarUI::class.java)
            intent.putExtra("ID", orderId)
            context.startActivity(intent)
        }
    }
    private lateinit var data: OrderDetailsCarInfo.OrderDetailsCar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_insurance_car_appoint_details)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "车险预约")
        contentView.visibility = View.GONE
        btnCancel.setOnClickListener {
            cancelOrder()
        }
        loadOrderInfo()
    }
    private fun bindData() {
        with(data){
            tvCarCode.text = plateNumber
            tvPhone.text = "$customerName　　$customerTel"
            tvDate.text = "下单时间：$createDate"
            // Any state other than "0" or "1", including null, is shown as cancelled.
            tvState.text = when(state){
                "0"->"待联系"
                "1"->"已联系"
                else->"已取消"
            }
            // The cancel button shows only for the unprocessed state, so after a cancel the new
            // state hides it.
            btnCancel.visibility = if(state == OrderState.unProcess.type) View.VISIBLE else View.GONE
        }
    }

    private fun loadOrderInfo() {
        val json = HttpConfig.createJsonParams().apply {
            addProperty("orderId", intent.getStringExtra("ID"))
        }
        dialogJsonHttp(true, HttpConfig.orderCarAppointInfo(json), json, { isSuccess, body ->
            val baseBean: OrderDetailsCarInfo? = JsonUtil.getBean(body, OrderDetailsCarInfo::class.java)
            // If any of the four checks fails, showError handles the reply and the content stays
            // hidden.
            if (isSuccess && baseBean != null && baseBean.httpCheck() && baseBean.data != null) {
                contentView.visibility = View.VISIBLE
                data = baseBean.data
                bindData()
            } else {
                showError(body, baseBean)
            }
        })
    }

    private fun cancelOrder() {
        val json = HttpConfig.createJsonParams().apply {
            addProperty("orderId", data.orderId)
        }
        dialogJsonHttp(true, HttpConfig.carOrderCancel(json), json, { isSuccess, body ->
            val baseBean: BaseBean? = JsonUtil.getBean(body, BaseBean::class.java)
            if (isSuccess && baseBean != null && baseBean.httpCheck()) {
                // Both state and stateName change on the local copy so it matches the server, and
                // bindData then refreshes the label and the button.
                data.state = OrderState.isCancel.type
                data.stateName = OrderState.isCancel.typeName
                bindData()
            } else {
                showError(body, baseBean)
            }
        })
    }
}
