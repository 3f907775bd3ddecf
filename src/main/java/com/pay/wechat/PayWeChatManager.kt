/*
 * Starts a WeChat payment from a prepay order that the server issued: pay copies each WxPayInfo
 * field one to one into a PayReq and sends it through an API object registered with the order's
 * app id. This code reports only a failed handoff itself, as an unpaid MallWechat result.
 */
package com.pay.wechat

import android.content.Context
import com.pay.PayManager
import com.pay.PayType
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：把服务端下发的预支付信息交给微信 App，支付结果由 wxapi.WXPayEntryActivity 交给 PayManager.payResult
 */
object PayWeChatManager {

    /**
     * 服务端下发的微信预支付信息（字段名同 JSON）
     */
    class WxPayInfo {
        var appId: String? = null
        var partnerId: String? = null
        var prepayId: String? = null
        var packageValue: String? = null
        var nonceStr: String? = null
        var timeStamp: String? = null
        var sign: String? = null
    }

    fun pay(context: Context, info: WxPayInfo) {
        // A new API object is created and registered for each payment, using the app id that came
        // with the order.
        val api = WXAPIFactory.createWXAPI(context, info.appId)
        api.registerApp(info.appId)
        val req = PayReq()
        req.appId = info.appId
        req.partnerId = info.partnerId
        req.prepayId = info.prepayId
        req.packageValue = info.packageValue
        req.nonceStr = info.nonceStr
        req.timeStamp = info.timeStamp
        req.sign = info.sign
        // 请求没能交给微信（如未安装微信）：按未支付回报
        if (!api.sendReq(req)) {
            // Reported at once as a failed MallWechat payment. When sendReq succeeds, nothing is
            // reported here.
            PayManager.instance.payResult(PayType.MallWechat, false)
        }
    }
}
