/*
 * Response with member interests as a list of goods-category strings.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MemberInterestBean : BaseBean() {
    val data: Interest? = null

    class Interest {
        val interestGoodsCate: List<String>? = null
    }
}
