/*
 * Response whose data is a single Store, null when absent.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MatchingStoreBean : BaseBean() {
    val data: Store? = null
}
