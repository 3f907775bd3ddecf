/*
 * Extends BaseBean with a list of Area nodes, each able to nest child areas in items to form a
 * tree; toString gives name or an empty string.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class AreaBean : BaseBean() {
    val data: List<Area>? = null

    class Area(var id: String? = null,
               var code: String? = null,
               var name: String? = null,
               var py: String? = null,
               var pinYin: String? = null,
               var items: List<Area>? = null) {
        var singleEnable: Boolean = false
        override fun toString(): String {
            return name ?: ""
        }
    }
}
