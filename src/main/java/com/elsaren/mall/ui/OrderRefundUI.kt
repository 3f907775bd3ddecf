/*
 * Lets the user submit an after-sale request for one order. start puts the order id and status
 * into the intent, and onCreate reads them back and wires two mutually exclusive tag views and a
 * confirm button. refund sends the typed description to the return-goods endpoint or the refund
 * endpoint, depending on which tag is selected. On success it posts an OrderEvent with
 * OrderMenu.Refund and this order id over EventBus, then closes the screen.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.utils.JsonUtil
import com.elsaren.mall.R
import com.elsaren.mall.enum_.OrderMenu
import com.elsaren.mall.event.OrderEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_order_refund.*
import org.greenrobot.eventbus.EventBus

class OrderRefundUI:MallFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_order_refund)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "申请退货/退款")
        titleHelper.setActionBarLine(true)
        id = intent.getStringExtra("ID")
        // start accepts a null status, so a missing TYPE extra falls back to an empty string.
        type=intent.getStringExtra("TYPE") ?: ""
        btnConfirm.setOnClickListener {
            refund()
        }
        // The first tag starts selected, so refund uses orderReturnGoods unless the user picks the
        // second tag.
        mall_refund_tvTag.isSelected=true
        mall_refund_tvTag.setOnClickListener {
            click(it)
        }
        mall_refund_tvTag_1.setOnClickListener {
            click(it)
        }
    }

    private fun click(v: View) {
        // Tapping the tag that is already selected does nothing; otherwise both tags are cleared
        // and the tapped one is selected, so exactly one stays selected.
        if (v.isSelected) return
        mall_refund_tvTag.isSelected=false
        mall_refund_tvTag_1.isSelected=false
        v.isSelected=true
    }

    private lateinit var type:String

    private lateinit var id: String

    companion object {
        fun start(context: Context, id: String,orderStatus:String?) {
            val intent = Intent(context, OrderRefundUI::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("TYPE", orderStatus)
            context.startActivity(intent)
        }
    }


    private fun refund() {
        // An empty description stops the request and shows the field's own hint as the toast text.
        if (etContent.isEmpty()) {
            showToast(etContent.hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("orderId", id)
        params.addProperty("afterSaleDesc", etContent.text.toString())
        dialogJsonHttp(true,
               if (mall_refund_tvTag.isSelected) HttpConfig.orderReturnGoods(params)else HttpConfig.orderRefund(params) , params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                val event = OrderEvent(OrderMenu.Refund, id)
                EventBus.getDefault().post(event)
                showToast("您已成功发起申请,请耐心等待商家处理")
               finish()
            } else {
                showError(result, bean)
            }
        }
    }
}
