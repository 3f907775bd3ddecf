/*
 * Response carrying a plain list of strings, null when absent.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class InvoiceContentBean : BaseBean() {
    val data: List<String>? = null
}
