/*
 * Holds a paged response whose items are CollectList entries wrapped in a nullable Page.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class CollectPageListBean : BaseBean() {
    val data: Page<CollectList>? = null

    /**
     * Carries the same fields as Course plus an id, and every field, prices and quantity included,
     * is a nullable String.
     */
    class CollectList {
        val code: String? = null
        val courseId: String? = null
        val courseName: String? = null
        val feeType: String? = null
        val id: String? = null
        val originalPrice: String? = null
        val picture: String? = null
        val quantity: String? = null
        val salesPrice: String? = null
        val type: String? = null
        val typeName: String? = null
    }
}
