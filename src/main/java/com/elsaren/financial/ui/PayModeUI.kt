/*
 * Lets the user pay for the order whose id arrives in the "ID" extra, using one of three buttons
 * that act as a single-choice group: WeChat, Alipay or account balance. Balance payment asks for a
 * password through KeyBoardDialog and posts its MD5Util hash. WeChat and Alipay first fetch
 * payment info from the server, then hand it to PayManager, and the outcome comes back as a
 * PayEvent through EventBus. Any success opens the same dialog, which opens MyProductUI, sets
 * RESULT_OK and finishes, so the caller learns the payment went through.
 */
package com.elsaren.financial.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.expansion.setSizeText
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.fensator.app.bean.BalanceBean
import com.fensator.app.bean.PayInfoBean
import com.fensator.app.dialog.KeyBoardDialog
import com.fensator.app.dialog.SuccessDialog
import com.pay.PayEvent
import com.pay.PayManager
import com.pay.PayType
import com.elsaren.financial.R
import com.elsaren.financial.config.HttpConfig
import kotlinx.android.synthetic.main.ui_financial_pay_mode.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PayModeUI : FinancialFullActionBarUI() {
    companion object {
        /**
         * The result comes back to the calling BaseUI's onActivityResult under requestCode, which
         * defaults to 0.
         */
        fun start(context: BaseUI, payId: String?, requestCode: Int = 0) {
            context.startActivityForResult(Intent(context, PayModeUI::class.java).apply {
                putExtra("ID", payId)
            }, requestCode)
        }
    }

    /**
     * May be null if the extra is missing; both payment requests send it as "id" and PayManager
     * receives it as the payment id.
     */
    private var payId: String? = null
    /**
     * Built on the first balance payment and reused after that, so the same dialog and callback
     * serve every retry.
     */
    private var payPassDialog: KeyBoardDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_financial_pay_mode)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, "加入")

        loadBalance()
        btnWeChat.setOnClickListener { tabClick(it) }
        btnAliPay.setOnClickListener { tabClick(it) }
        btnBalance.setOnClickListener { tabClick(it) }
        btnConfirm.setMultipleClick { pay() }

        // PayManager reports third-party results only as PayEvent posts, so this screen must be
        // registered before any payment starts; onDestroy unregisters so EventBus stops delivering
        // to a finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Does not compare the event with the tag hash code set in getPayInfo, so every PayEvent
     * posted while this screen is registered is handled here.
     */
    @Subscribe
    fun payEvent(event: PayEvent) {
        if (event.success) {
            showSuccess()
        } else {
            showToast(event.failureMsg)
        }
    }

    /**
     * Clears all three buttons and then selects the tapped one, so at most one is selected; pay()
     * reads these flags to choose the method.
     */
    private fun tabClick(tab: View) {
        btnWeChat.isSelected = false
        btnAliPay.isSelected = false
        btnBalance.isSelected = false
        tab.isSelected = true
    }

    private fun showSuccess() {
        SuccessDialog(this)
                .setConfirmClick {
                    this.openUI(MyProductUI::class.java)
                    // The result is set before finish so that ProductBuyUI, which waits for
                    // RESULT_OK, closes as well.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .show()
    }

    private fun pay() {
        // If no button was ever tapped, the final branch shows a toast and no request is made.
        if (btnAliPay.isSelected) {
            getPayInfo(PayType.aliPay)
        } else if (btnWeChat.isSelected) {
            getPayInfo(PayType.weChat)
        } else if (btnBalance.isSelected) {
            if (payPassDialog == null)
                payPassDialog = KeyBoardDialog(this) { balancePay(it) }
            payPassDialog!!.show()
        } else {
            showToast("请选择支付方式")
        }
    }

    private fun loadBalance() {
        val json = HttpConfig.createJsonParams()
        // On failure nothing is shown and the balance button keeps its layout text.
        jsonHttp(HttpConfig.balance(json), json) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BalanceBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                val text = "可用余额(${bean.data!!.balance})元"
                // The whole label is the balance option plus the available amount, and the amount
                // part is passed on its own with the sp12 size; for example, a balance of 100.5
                // appears inside the parentheses.
                btnBalance.setSizeText("余额支付   $text", text, resources.getDimensionPixelSize(R.dimen.sp12))
            }
        }
    }

    private fun balancePay(pass: String) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", payId)
        // Only the MD5Util hash of the entered password is sent, never the typed text.
        json.addProperty("payPassword", MD5Util.getMd5ValueSmall(pass))
        dialogJsonHttp(true, HttpConfig.balancePay(json), json) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                showSuccess()
            } else {
                showError(result, bean)
            }
        }
    }

    private fun getPayInfo(type: PayType) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", payId)
        json.addProperty("paymentType", type.value)
        dialogJsonHttp(true, HttpConfig.payInfo(json), json) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, PayInfoBean::class.java)
            if (isSuccess && bean != null && bean.data != null) {
                // A response can succeed and still carry no usable data: Alipay needs a non-empty
                // orderPayInfo and WeChat a non-null wxPayInfo, otherwise the server message is
                // shown as a toast and nothing is launched.
                if (type == PayType.aliPay && bean.data!!.orderPayInfo.isNullOrEmpty()) {
                    showToast(bean.getMessage())
                    return@dialogJsonHttp
                }
                if (type == PayType.weChat && bean.data!!.wxPayInfo == null) {
                    showToast(bean.getMessage())
                    return@dialogJsonHttp
                }

                // The payment id and this activity's hash code are given to PayManager before
                // either SDK call.
                PayManager.getInstance().setPaymentId(payId)
                PayManager.getInstance().setTagHashCode(hashCode())
                if (type == PayType.aliPay) {
                    PayManager.getInstance().aliPay(this, bean.data!!.orderPayInfo!!)
                } else if (type == PayType.weChat && bean.data!!.wxPayInfo != null) {
                    PayManager.getInstance().weChatPay(this, bean.data!!.wxPayInfo!!)
                }
            } else {
                // Covers network failure, unparsable JSON and a null data field.
                showError(result, bean)
            }
        }
    }
}
