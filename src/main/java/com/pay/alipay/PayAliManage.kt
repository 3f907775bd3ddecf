/*
 * Builds a signed payment order and runs it through the Alipay SDK's PayTask, then reports success
 * or failure to PayManager under PayType.MallAliPay. singOrder builds the parameter map, signs it
 * with the chosen key and joins the encoded parameters and signature with "&" before calling pay.
 * Callers can also call pay directly with an order string signed elsewhere. The blocking payV2
 * call runs on a background thread, and the result is handled back on the main thread.
 */
package com.pay.alipay

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.base.library.utils.LogUtil
import com.pay.PayManager
import com.pay.PayType
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object PayAliManage {
    // *********************************************************** 支付宝支付相关常量 ************************
    val APPID = ""
    val PID = ""
    val TARGET_ID = ""
    //商户私钥（RSA2）
    val RSA2_PRIVATE = ""
    //商户私钥（RSA）
    val RSA_PRIVATE = ""

    fun singOrder(ui : Activity){
        // 配置了RSA2私钥时优先使用RSA2签名
        var rsa2 = RSA2_PRIVATE.length>0;

        var params: MutableMap<String, String> = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2);
        var orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        var privateKey = if (rsa2) RSA2_PRIVATE else RSA_PRIVATE;
        var sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        var orderInfo = "$orderParam&$sign";

        pay(ui,orderInfo);
    }

    fun pay(ui:Activity,orderInfo:String) {
        LogUtil.e("支付结果", "发起支付信息：$orderInfo")
        doAsync {
            // payV2 blocks until the payment screen returns, which is why it sits inside doAsync
            // rather than on the main thread.
            val result = PayTask(ui).payV2(orderInfo, true)
            var payResult = PayResult(result)
            uiThread {
                var resultInfo = payResult.result // 同步返回需要验证的信息
                var resultStatus = payResult.resultStatus
                LogUtil.e("支付结果", "支付结果码：$resultStatus")
                LogUtil.e("支付结果", "支付结果：$resultInfo")
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayManager.getInstance().payResult(PayType.MallAliPay,true);
                } else {
                    PayManager.getInstance().payResult(PayType.MallAliPay,false);
                }
            }
        }
    }

}
