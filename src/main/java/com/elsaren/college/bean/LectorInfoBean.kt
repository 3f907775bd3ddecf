/*
 * Holds one LectorInfo profile in data, and every field, including the idCard values and location
 * ids, is a nullable String.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class LectorInfoBean : BaseBean() {
    val data: LectorInfo? = null

    class LectorInfo {
        val abstract: String? = null
        val account: String? = null
        val attentionNum: String? = null
        /**
         * Location comes in name and id pairs: city and cityId, district and districtId, province
         * and provinceId.
         */
        val city: String? = null
        val cityId: String? = null
        val district: String? = null
        val districtId: String? = null
        val headIcon: String? = null
        val idCard: String? = null
        val idCardA: String? = null
        val idCardB: String? = null
        val memberId: String? = null
        val picture: String? = null
        val province: String? = null
        val provinceId: String? = null
        val realName: String? = null
        val status: String? = null
    }
}
