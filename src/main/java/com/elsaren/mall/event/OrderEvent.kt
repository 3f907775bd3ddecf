package com.elsaren.mall.event

import com.elsaren.mall.enum_.OrderMenu

/**
 *
 * order 刷新界面
 */
class OrderEvent(val type: OrderMenu, val orderId:String)
