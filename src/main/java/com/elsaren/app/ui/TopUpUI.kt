/*
 * Top-up screen: the user enters an amount, picks WeChat or Alipay, and presses pay to send a
 * top-up request whose returned payment info is handed to PayManager. The chosen method is kept
 * only in the two buttons' isSelected flags, which tabClick writes and getPayInfo reads. The
 * payment outcome arrives later as a PayEvent over EventBus, so the screen registers in onCreate
 * and unregisters in onDestroy.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.expansion.isEmpty
import com.base.library.expansion.moneyStyle
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.bean.PayInfoBean
import com.fensator.app.dialog.SuccessDialog
import com.pay.PayEvent
import com.pay.PayManager
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 充值
 *  */
class TopUpUI : AppFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_top_up)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "充值")

        var etMoney = findViewById<EditText>(R.id.etMoney)
        etMoney.moneyStyle()

        findViewById<TextView>(R.id.btnWeChat).setOnClickListener {
            tabClick(it)
        }
        findViewById<TextView>(R.id.btnAliPay).setOnClickListener {
            tabClick(it)
        }
        findViewById<TextView>(R.id.btnPay).setOnClickListener {
            getPayInfo()
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering here stops PayEvents from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe
    fun payEvent(event: PayEvent) {
        // Any open loading dialog is closed before the success dialog or failure toast is shown.
        closeLoadingDialog()

        if (event.success) {
            SuccessDialog(this, "充值成功").show()
        } else {
            showToast(event.failureMsg)
        }
    }

    /**
     * Both tabs are cleared before the clicked one is selected, so at most one payment method is
     * selected at a time.
     */
    private fun tabClick(tab: View) {
        findViewById<TextView>(R.id.btnWeChat).isSelected = false
        findViewById<TextView>(R.id.btnAliPay).isSelected = false

        tab.isSelected = true
    }

    private fun getPayInfo() {
        val etMoney = findViewById<EditText>(R.id.etMoney)
        val btnWeChat = findViewById<TextView>(R.id.btnWeChat)
        val btnAliPay = findViewById<TextView>(R.id.btnAliPay)

        if (etMoney.isEmpty()) {
            showToast("请输入充值金额")
            return
        }

        // An amount such as "0.00" parses to 0.0 and is rejected with the same prompt as empty
        // input.
        if (etMoney.text.toString().toDouble() == 0.0) {
            showToast("请输入充值金额")
            return
        }

        if (btnWeChat.isSelected.not() && btnAliPay.isSelected.not()) {
            showToast("请选择支付方式")
            return
        }
        // The check above ensures one tab is selected, so "20" here means Alipay; the same code
        // picks the branch below.
        var type = if (btnWeChat.isSelected) "30" else "20"

        var json = HttpConfig.createJsonParams()
        json.addProperty("amount", etMoney.text.toString())
        json.addProperty("paymentType", type)

        dialogJsonHttp(true, HttpConfig.topUp(json), json, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, PayInfoBean::class.java)
            // Payment starts only if the request succeeded, the bean parsed, httpCheck passed and
            // data is present; otherwise the error is shown.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                when (type) {
                    "30" -> {//微信
                        // 发起支付
                        bean.data!!.wxPayInfo?.let { PayManager.getInstance().weChatPay(this, it) }
                    }
                    "20" -> {//支付宝
                        // A missing aliPayInfo is passed on as an empty string.
                        PayManager.getInstance().aliPay(this, bean.data!!.aliPayInfo.orEmpty())
                    }
                }
            } else {
                showError(result, bean)
            }
        })
    }

}
