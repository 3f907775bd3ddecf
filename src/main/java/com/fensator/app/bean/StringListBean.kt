/*
 * Extends BaseBean with data that is a nullable list of strings.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class StringListBean : BaseBean() {
    val data: List<String>? = null
}
