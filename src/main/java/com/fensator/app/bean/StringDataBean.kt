/*
 * Extends BaseBean with data that is one nullable string.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class StringDataBean : BaseBean() {
    val data: String? = null
}
