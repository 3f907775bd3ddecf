/*
 * Response wrapper for payment details: amount, title, payment code, a pay-info string and WeChat
 * pay parameters.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean
import com.pay.wechat.PayWeChatManager

class PayInfoBean : BaseBean() {

    var data: Data? = null
        private set

    class Data {
        var orderAmount: String? = null
            private set
        var orderPayInfo: String? = null
            private set
        var paymentCode: String? = null
            private set
        var title: String? = null
            private set
        /**
         * Typed as PayWeChatManager.WxPayInfo, so that class's fields define this object's shape.
         */
        var wxPayInfo: PayWeChatManager.WxPayInfo? = null
            private set
    }

}
