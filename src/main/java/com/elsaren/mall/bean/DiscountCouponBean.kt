/*
 * Splits DiscountCoupon records into separate store and platform lists inside one Data object.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 优惠券
 */
class DiscountCouponBean : BaseBean() {

    class Data {
        var storeList: List<DiscountCoupon>? = null
        var platformList: List<DiscountCoupon>? = null
    }

    var data: Data? = null
}
