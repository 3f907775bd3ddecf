/*
 * Lists buyer order states, each with a status code, a tab name, a page title and a status text.
 */
package com.elsaren.mall.enum_

import java.io.Serializable

enum class OrderStatus(val status: String, val statusName: String, val title: String, val text: String) :
    Serializable {
    ALL("0", "全部", "我的订单", "我的订单"),
    UnPay("10", "待支付", "我的订单", "等待买家付款"),
    Paid("20", "待发货", "我的订单", "等待卖家发货"),
    UnShare("15", "拼单中", "我的拼单", "等待拼单"),
    UnReceive("30", "待收货", "我的订单", "商品已发货"),
    UnEvaluate("40", "待评价", "我的订单", "订单已签收"),
    AfterSale("55", "退款/售后", "退货/退款", "退款中"),
    Cancel("60", "已取消", "我的订单", "交易关闭"),
    /**
     * Declaration order, which ordinal follows, differs from code order: Finish "50" comes after
     * Cancel "60".
     */
    Finish("50", "成功", "我的订单", "交易成功"),
    RefundSuccess("56", "退款成功", "我的订单", "退款成功");

}
