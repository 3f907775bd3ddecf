/*
 * Starts Alipay or WeChat payments and reports their results as EventBus events. Callers set
 * paymentId and tagHashCode on the single shared instance before paying, because payResult copies
 * those current values into the posted PayEvent.
 */
package com.pay

import com.base.library.ui.BaseUI
import com.pay.alipay.PayAliManage
import com.pay.wechat.PayWeChatManager

import org.greenrobot.eventbus.EventBus

class PayManager private constructor() {

    private var ui: BaseUI? = null
    var paymentId: String? = null
        /**
         * The JVM name is changed so the generated setter does not clash with the explicit
         * setPaymentId below.
         */
        @JvmName("paymentId") set
    var tagHashCode: Int = 0
        @JvmName("tagHashCode") set

    /** Java-style setters that several pages call */
    fun setPaymentId(paymentId: String?) { this.paymentId = paymentId }
    fun setTagHashCode(tagHashCode: Int) { this.tagHashCode = tagHashCode }

    companion object {
        /**
         * Renamed so the generated getter does not clash with getInstance.
         */
        @get:JvmName("instance")
        val instance: PayManager by lazy { PayManager() }

        /** Java-style accessor that the pages call */
        fun getInstance() = instance
    }

    fun aliPay(ui: BaseUI, orderInfo: String) {
        this.ui = ui
        PayAliManage.pay(ui, orderInfo)
    }

    fun weChatPay(ui: BaseUI, wxPayInfo: PayWeChatManager.WxPayInfo) {
        this.ui = ui
        PayWeChatManager.pay(ui, wxPayInfo)
    }

    /**
     * Posts a [PayEvent] with the result unless the payment was cancelled.
     */
    fun payResult(type: PayType, success: Boolean, isCancel: Boolean = false) {
        // A cancelled payment posts no event at all.
        if (!isCancel) {
            EventBus.getDefault().post(PayEvent(type, paymentId, tagHashCode, success))
        }
    }

}
