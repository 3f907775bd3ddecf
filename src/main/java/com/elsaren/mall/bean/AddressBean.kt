/*
 * Wraps a list of Address records in a BaseBean subclass. Address is Serializable, and defaults is
 * its only field that code outside the class can set.
 */
package com.elsaren.mall.bean

import android.text.TextUtils
import com.base.library.bean.BaseBean
import java.io.Serializable

class AddressBean : BaseBean() {

    class Address : Serializable {
        var id: String? = null
            private set
        var consignee: String? = null
            private set
        var mobile: String? = null
            private set
        var address: String? = null
            private set
        var defaults: Boolean = false
        var telephone: String? = null
            private set
        var zipCode: String? = null
            private set
        var provinceId: String? = null
            private set
        var cityId: String? = null
            private set
        var districtId: String? = null
            private set
        var province: String? = null
            private set
        var city: String? = null
            private set
        var district: String? = null
            private set

        /**
         * True only when consignee and mobile are both null or empty, because TextUtils.isEmpty
         * accepts null. For example, consignee "" with mobile null gives true, while any non-empty
         * mobile gives false. No other field is checked.
         */
        fun isEmpty(): Boolean {
            return TextUtils.isEmpty(consignee) && TextUtils.isEmpty(
                mobile
            )
        }
    }

    var data: List<Address>? = null
}
