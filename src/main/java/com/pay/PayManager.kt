package com.pay

import com.base.library.ui.BaseUI
import com.pay.alipay.PayAliManage
import com.pay.wechat.PayWeChatManager

import org.greenrobot.eventbus.EventBus

class PayManager private constructor() {

    private var ui: BaseUI? = null
    /**
     * These are read only when payResult posts, so the event carries their values at that moment.
     */
    var paymentId: String? = null
    var tagHashCode: Int = 0

    companion object {
        /**
         * by lazy is synchronized by default, so only one instance is ever created.
         */
        val instance: PayManager by lazy { PayManager() }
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
        // A cancelled payment posts nothing, so subscribers never hear of it.
        if (!isCancel) {
            EventBus.getDefault().post(PayEvent(type, paymentId, tagHashCode, success))
        }
    }

}
