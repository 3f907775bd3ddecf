/*
 * Extends BaseBean with data holding a single nullable tel string.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class ServicePhoneBean : BaseBean() {
    val data: Data? = null

    class Data {
        val tel: String? = null
    }
}
