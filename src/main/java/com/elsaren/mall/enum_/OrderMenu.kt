package com.elsaren.mall.enum_

/**
 * order 列表中的item点击的监听类型
 */
enum class OrderMenu {
    /**
     * This is carried in OrderEvent with an orderId so the list can refresh that order.
     */
    toPay,//支付
    Cancel,//取消
    Delete,//删除
    Received,//收货
    Refund,//退款/退货
    Evaluate//评价
}
