/*
 * Maps each coupon kind to the string code held in type.
 */
package com.elsaren.mall.enum_

enum class CouponType(val type:String){
    Store("2"),//店铺优惠券
    PlatForm("1")//平台优惠券
}
