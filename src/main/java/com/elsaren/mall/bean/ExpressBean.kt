/*
 * Courier list, where each entry's toString gives the name shown in a picker.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 快递公司列表
 */
class ExpressBean : BaseBean() {
    val data: List<Express>? = null

    class Express {
        var code: String? = null
        var name: String? = null

        /** the picker shows the name */
        override fun toString(): String {
            // A null name shows as an empty string.
            return name ?: ""
        }
    }
}
