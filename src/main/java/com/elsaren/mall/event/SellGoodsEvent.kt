package com.elsaren.mall.event

/**
 * 商品上下架Event  刷新出售中的商品页面
 */
class SellGoodsEvent
