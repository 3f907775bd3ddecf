/*
 * Lists seller order states, each with a status code and a display name.
 */
package com.elsaren.mall.enum_

import java.io.Serializable

enum class SellerOrderStatus(val status: String, val statusName: String) : Serializable {
    ALL("0", "全部"),
    UnPay("10", "待支付"),
    UnShare("15", "拼单中"),
    Paid("20", "待发货"),
    UnReceive("30", "待收货"),
    AfterSale("55", "退款中"),
    /**
     * Finish uses code "60" with a closed label, while Success uses "50".
     */
    Finish("60", "已关闭"),
    Success("50", "已完成"),
    UnEvaluate("40", "待评价");

}
