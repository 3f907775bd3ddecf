/*
 * Builds the pieces of an Alipay app-pay order. buildOrderParamMap fills in the common parameters
 * with a new merchant order number and the current time. buildOrderParam turns a map into a query
 * string with URL-encoded values. getSign signs a map's raw key/value pairs in sorted key order
 * with an RSA private key. To produce a matching signature, the map given to getSign must be the
 * same one that is sent.
 */
package com.pay.alipay

import android.util.Base64
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * 支付宝订单信息：订单参数、参数串与签名
 */
object OrderInfoUtil2_0 {

    /**
     * 订单的公共参数
     * @param rsa2 true 用 RSA2 签名，否则 RSA
     */
    fun buildOrderParamMap(appId: String, rsa2: Boolean): MutableMap<String, String> {
        // A HashMap has no fixed order, so buildOrderParam emits pairs in an arbitrary order. Only
        // getSign sorts them.
        val map = HashMap<String, String>()
        map["app_id"] = appId
        // biz_content is a JSON string built by a template. Its out_trade_no is new on every call,
        // so two maps never share an order number.
        map["biz_content"] = "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"out_trade_no\":\"${outTradeNo()}\"}"
        map["charset"] = "utf-8"
        map["method"] = "alipay.trade.app.pay"
        map["sign_type"] = if (rsa2) "RSA2" else "RSA"
        // Formatted from the device's clock in the default locale.
        map["timestamp"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        map["version"] = "1.0"
        return map
    }

    /** 参数串：key=URL编码的值，以 & 连接 */
    fun buildOrderParam(map: Map<String, String>): String {
        // Only the values are URL-encoded, not the keys.
        return map.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }

    /**
     * 签名串 sign=...：按 key 排序的原始参数串以私钥签名，Base64 后再 URL 编码
     * @param rsaKey PKCS8 私钥（Base64）
     */
    fun getSign(map: Map<String, String>, rsaKey: String, rsa2: Boolean): String {
        // Keys are sorted alphabetically and the values are left unencoded, so the string starts
        // app_id=…&biz_content=…&charset=utf-8.
        val content = map.keys.sorted().joinToString("&") { "$it=${map[it]}" }
        // If signing fails, the result is "sign=" with an empty value instead of an exception.
        val sign = sign(content, rsaKey, rsa2) ?: ""
        return "sign=${URLEncoder.encode(sign, "UTF-8")}"
    }

    /** 签名失败（如私钥无效）时为 null */
    private fun sign(content: String, privateKey: String, rsa2: Boolean): String? {
        return try {
            // The key must be Base64-encoded PKCS8. Bad input throws inside the try block and ends
            // as null.
            val keySpec = PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))
            val key = KeyFactory.getInstance("RSA").generatePrivate(keySpec)
            // SHA256WithRSA is used for RSA2 and SHA1WithRSA otherwise, matching the sign_type set
            // in buildOrderParamMap.
            val signature = Signature.getInstance(if (rsa2) "SHA256WithRSA" else "SHA1WithRSA")
            signature.initSign(key)
            signature.update(content.toByteArray(Charsets.UTF_8))
            // NO_WRAP keeps line breaks out of the signature before it is URL-encoded.
            Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 商户订单号：时间 + 随机数 */
    private fun outTradeNo(): String {
        val time = SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(Date())
        // Ten time digits followed by a five-digit zero-padded random number from 0 to 99999. A
        // random value of 42 adds "00042", giving 15 characters in all.
        return time + String.format(Locale.US, "%05d", Random().nextInt(100000))
    }
}
