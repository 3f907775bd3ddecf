/*
 * Payment channels, each paired with a fixed integer value.
 */
package com.pay

enum class PayType(val value: Int) {
    MallBalance(0),
    MallAliPay(1),
    MallWechat(2),
    MallUnionpay(3),

    ebay(4),
    aliPay(20),
    weChat(30),
    unionpay(40)
}
