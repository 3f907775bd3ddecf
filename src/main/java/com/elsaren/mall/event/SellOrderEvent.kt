package com.elsaren.mall.event

/**
 * 卖家订单页面刷新Event
 */
class SellOrderEvent
