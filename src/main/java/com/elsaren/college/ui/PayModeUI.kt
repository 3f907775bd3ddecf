/*
 * Lets the user pay for the order whose id comes in the launching intent, by WeChat, Alipay or
 * account balance. The three payment buttons act as one single-choice group through their selected
 * state, and confirm dispatches on whichever is selected. Balance payment asks for a password in a
 * keyboard dialog, posts its MD5 hash with the order id, and on success shows a dialog that sets
 * RESULT_OK and finishes. WeChat and Alipay first fetch pay info from the server, then hand off to
 * PayManager. Their outcome comes back as a PayEvent over EventBus, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.elsaren.college.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.base.library.expansion.setSizeText
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.google.gson.JsonObject
import com.fensator.app.bean.BalanceBean
import com.fensator.app.dialog.KeyBoardDialog
import com.fensator.app.dialog.SuccessDialog
import com.pay.PayEvent
import com.pay.PayManager
import com.elsaren.college.R
import com.elsaren.college.bean.PayInfoBean
import com.elsaren.college.config.HttpConfig
import kotlinx.android.synthetic.main.ui_college_pay_mode.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PayModeUI : CollegeFullActionbarUI() {

    /**
     * Order id read from the "OrederId" extra; it may be null, and it is sent as-is in both
     * payment requests.
     */
    private var payId: String? = null

    companion object {

        /**
         * Uses startActivityForResult, so the caller sees RESULT_OK only from the balance success
         * dialog; requestCode defaults to 0.
         */
        fun start(context: BaseUI, orederId: String?, requestCode: Int = 0) {
            val intent = Intent(context, PayModeUI::class.java)
            intent.putExtra("OrederId", orederId)
            context.startActivityForResult(intent, requestCode)
        }

    }

    override fun onDestroy() {
        // Unregisters before super so no further PayEvent is delivered to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_pay_mode)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "支付课程")

        payId = intent.getStringExtra("OrederId")

        // Only updates the balance button's label; payment works even if this request fails.
        loadBalance()

        btnWeChat.setOnClickListener { v -> tabClick(v) }
        btnAliPay.setOnClickListener { v -> tabClick(v) }
        btnBalance.setOnClickListener { v -> tabClick(v) }
        btnConfirm.setOnClickListener { pay() }

        EventBus.getDefault().register(this)
    }

    /**
     * Receives every PayEvent posted on the default bus, with no check against the tagHashCode
     * stored in PayManager. On success it finishes without setting a result.
     */
    @Subscribe
    fun payEvent(e: PayEvent) {
        if (e.success) {
            finish()
        } else {
            showToast(this, e.failureMsg)
        }
    }

    /**
     * Clearing all three before selecting the tapped one keeps at most one selected.
     */
    private fun tabClick(v: View) {
        btnWeChat.isSelected = false
        btnAliPay.isSelected = false
        btnBalance.isSelected = false
        v.isSelected = true
    }

    private fun showSuccess() {
        SuccessDialog(this, "支付成功，已加入我的课程")
                .setConfirmClick(View.OnClickListener {
                    setResult(Activity.RESULT_OK)
                    finish()
                }).show()
    }

    private fun pay() {
        // Checks run in the order WeChat, Alipay, balance, and the first selected button wins.
        when {
            btnWeChat.isSelected -> pay("30")
            btnAliPay.isSelected -> pay("20")
            btnBalance.isSelected -> {
                // The dialog is created once and reused, and its callback passes the entered
                // password on to balancePay.
                if (payPassDialog == null) {
                    payPassDialog = KeyBoardDialog(this, { pass -> balancePay(pass) })
                }
                payPassDialog!!.show()
            }
            else -> showToast(this, "请选择支付方式")
        }
    }


    private fun loadBalance() {
        val obj = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.balance(obj), obj, callBack = { b, s ->
            val bean = JsonUtil.getBean<BalanceBean>(s, BalanceBean::class.java)
            if (b && bean?.httpCheck() == true && bean.data != null) {
                // For a balance of 12.5 the label reads "可用余额(12.5)元", and that substring is
                // passed to setSizeText with the sp12 dimension.
                val balance = "可用余额(" + bean.data!!.balance + ")元"
                btnBalance.setSizeText("余额支付   $balance", balance, resources.getDimensionPixelSize(R.dimen.sp12))
            }
        })
    }

    private fun balancePay(pass: String) {
        // Builds a plain JsonObject rather than using createJsonParams like the other two
        // requests.
        val obj = JsonObject()
        obj.addProperty("id", payId)
        // Only the MD5 hash of the password is sent, never the raw text.
        obj.addProperty("payPassword", MD5Util.getMd5ValueSmall(pass))
        dialogJsonHttp(true, HttpConfig.balancePay(obj), obj, callBack = { b, s ->
            val bean = JsonUtil.getBean<BaseBean>(s, BaseBean::class.java)
            if (b && bean?.httpCheck() == true) {
                showSuccess()
            } else {
                showError(this, s, bean)
            }
        })
    }

    private fun pay(type: String) {
        val obj = HttpConfig.createJsonParams()
        obj.addProperty("id", payId)
        obj.addProperty("paymentType", type)
        dialogJsonHttp(true, HttpConfig.orderPayInfo(obj), obj, callBack = { b, s ->
            val bean = JsonUtil.getBean<PayInfoBean>(s, PayInfoBean::class.java)
            if (b && bean?.data != null) {
                // Alipay needs a non-empty orderPayInfo string and WeChat needs a wxPayInfo
                // object. Otherwise the server message is shown and no payment is launched.
                if (type == "20" && bean.data!!.orderPayInfo.isNullOrEmpty()) {
                    showToast(this, bean.getMessage())
                    return@dialogJsonHttp
                }
                if (type == "30" && bean.data!!.wxPayInfo == null) {
                    showToast(this, bean.getMessage())
                    return@dialogJsonHttp
                }
                // PayManager gets the payment id and this activity's hash code before the payment
                // app is launched.
                PayManager.getInstance().setPaymentId(payId)
                PayManager.getInstance().tagHashCode = hashCode()
                // Confirm is disabled for 2000 ms to stop repeated taps from launching the payment
                // twice.
                btnConfirm.isClickable = false
                Handler().postDelayed({ btnConfirm.isClickable = true }, 2000)
                if (type == "20") {  //支付宝
                    PayManager.getInstance().aliPay(this, bean.data!!.orderPayInfo!!)
                } else if (type == "30") { //微信
                    val wxPayInfo = bean.data!!.wxPayInfo
                    if (wxPayInfo != null)
                        PayManager.getInstance().weChatPay(this, wxPayInfo)
                }
            } else {
                showError(this, s, bean)
            }
        })
    }

    /**
     * Declared at the end of the class and only created the first time balance payment is chosen.
     */
    private var payPassDialog: KeyBoardDialog? = null
}
