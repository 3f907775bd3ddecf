/*
 * Response with a mutable list of DiscountCoupon, null by default.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MyCouponBean : BaseBean() {
    val data: MutableList<DiscountCoupon>? = null
}
