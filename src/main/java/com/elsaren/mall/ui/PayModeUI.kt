/*
 * Picks a payment method for one payment id and starts that payment. The user selects Alipay or
 * WeChat, and the pay button fetches payment info from the server and hands it to PayManager. The
 * OrderFrom value from the intent chooses the info endpoint and decides whether the order list
 * opens after success. The outcome arrives as a PayEvent over EventBus; the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.pay.PayEvent
import com.pay.PayManager
import com.pay.PayType
import com.elsaren.mall.R
import com.elsaren.mall.bean.PayInfoBean
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.http.HttpConfig
import java.io.Serializable
import kotlinx.android.synthetic.main.ui_mall_payment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PayModeUI : MallFullActionbarUI(), View.OnClickListener {

    /**
     * Serializable so that it can be passed as an intent extra; start sends Commodity when the
     * caller gives no value.
     */
    enum class OrderFrom : Serializable{
        Email,Commodity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_payment)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_pay)
        titleHelper.setActionBarLine(true)
        paymentId = intent.getStringExtra("ID")
        // start always puts this extra; an intent without it makes the non-null cast throw.
        orderFrom= intent.getSerializableExtra("TYPE") as OrderFrom
        btnPay.setOnClickListener(this)
        btnAliPay.setOnClickListener(this)
        btnWeChat.setOnClickListener(this)
        EventBus.getDefault().register(this)
    }

    private lateinit var paymentId: String
    private lateinit var orderFrom:OrderFrom

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun payEvent(event: PayEvent) {
        if (event.success) {
            // Email payments only close this screen; payments from any other source also open the
            // order list with OrderStatus.ALL.
            if (orderFrom!=OrderFrom.Email) {
                OrderListUI.start(this, OrderStatus.ALL)
            }
            finish()
        } else {
            showToast(event.failureMsg)
        }
    }

    override fun onClick(v: View) {
        if (v == btnPay) {
            // With no method selected, a prompt is shown instead of paying; modeClick keeps at
            // most one method selected.
            if (!btnAliPay.isSelected && !btnWeChat.isSelected) {
                showToast(R.string.mall_ui_pay_mode_empty)
                return
            }
            if (btnAliPay.isSelected) {
                pay(PayType.MallAliPay)
            } else if (btnWeChat.isSelected) {
                pay(PayType.MallWechat)
            }
        } else {
            modeClick(v)
        }
    }

    /**
     * Clears both method buttons and selects the tapped one.
     */
    private fun modeClick(v: View) {
        btnAliPay.isSelected = false
        btnWeChat.isSelected = false
        v.isSelected = true
    }

    private fun pay(type: PayType) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("paymentId", paymentId)
        params.addProperty("paymentType", type.value)
        dialogJsonHttp(true, if (orderFrom==OrderFrom.Email)HttpConfig.emailPayInfo(params) else HttpConfig.orderPayInfo(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, PayInfoBean::class.java)
            if (isSuccess&&bean!=null&&bean.data!=null) {
                // Even on success, the payload for the chosen method must be present (a non-empty
                // orderPayInfo for Alipay, a non-null wxPayInfo for WeChat); otherwise the server
                // message is shown and no payment starts.
                if ((type==PayType.MallAliPay)&&bean.data.orderPayInfo.isNullOrEmpty()){
                    showToast(bean.getMessage())
                    return@dialogJsonHttp
                }else if ((type==PayType.MallWechat)&&bean.data.wxPayInfo==null){
                    showToast(bean.getMessage())
                    return@dialogJsonHttp
                }
                // PayManager receives the payment id and this activity's hashCode before either
                // payment call.
                PayManager.getInstance().paymentId = paymentId
                PayManager.getInstance().tagHashCode = hashCode()
                // block repeated taps on the pay button for two seconds
                btnPay.isClickable = false
                Handler().postDelayed({ btnPay.isClickable = true }, 2000L)
                if (type==PayType.MallAliPay){
                    // The `!!` cannot fail here, because the Alipay branch above already returned
                    // on a null or empty orderPayInfo.
                    PayManager.getInstance().aliPay(this,bean.data.orderPayInfo!!)
                }else if (type==PayType.MallWechat){
                    // Reading the value into a local lets the null check hand it on as non-null.
                    val wxPayInfo = bean.data.wxPayInfo
                    if (wxPayInfo!=null) {
                        PayManager.getInstance().weChatPay(this, wxPayInfo)
                    }
                }
            } else {
                showError(result, bean)
            }
        }
    }

    companion object {
        /**
         * orderFrom defaults to Commodity, so callers outside the email flow can omit it.
         */
        fun start(context: Context, paymentId: String,orderFrom: OrderFrom=OrderFrom.Commodity) {
            val intent = Intent(context, PayModeUI::class.java)
            intent.putExtra("ID", paymentId)
            intent.putExtra("TYPE",orderFrom)
            context.startActivity(intent)
        }
    }

}
