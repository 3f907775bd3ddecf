/*
 * Response wrapper whose data is a single nullable plain string.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class StringDataBean : BaseBean() {

    val data: String? = null
}
