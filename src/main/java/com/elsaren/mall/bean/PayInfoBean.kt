/*
 * Holds payment details, with WeChat pay fields nested as a WxPayInfo object while orderPayInfo
 * stays a plain string.
 */
package com.elsaren.mall.bean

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
    }

}
