/*
 * Coupon shared by store and platform; fillAmount is parsed as a string, while reduceAmount is a
 * nullable Double.
 */
package com.elsaren.mall.bean

/**
 * 优惠券（店铺券和平台券共用）
 */
class DiscountCoupon {
    var couponId: String? = null
    var couponName: String? = null
    var storeId: String? = null
    var sourceName: String? = null //来源（店铺名或平台）
    var fillAmount: String? = null //满多少可用
    var reduceAmount: Double? = null //减多少
    var startTime: String? = null
    var endTime: String? = null
    var illustration: String? = null //使用说明
    var isReceive: String? = null //1:已领取
}
