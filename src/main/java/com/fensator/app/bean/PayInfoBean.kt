/*
 * Extends BaseBean with payment data: code, title and amount as strings, WeChat pay details as
 * PayWeChatManager.WxPayInfo, and Alipay details as a plain string.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean
import com.pay.wechat.PayWeChatManager

class PayInfoBean : BaseBean() {
    val data: Data? = null

    class Data {
        val paymentCode: String? = null
        val title: String? = null
        val orderAmount: String? = null
        val orderPayInfo: String? = null
        val wxPayInfo: PayWeChatManager.WxPayInfo? = null
        val aliPayInfo: String? = null
    }
}
