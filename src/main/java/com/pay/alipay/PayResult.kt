package com.pay.alipay

/**
 * 支付宝 PayTask.payV2 返回的结果
 */
class PayResult(rawResult: Map<String, String>?) {
    /** 结果码，9000 为支付成功 */
    val resultStatus: String? = rawResult?.get("resultStatus")

    /** 同步返回需要验证的信息 */
    val result: String? = rawResult?.get("result")
}
