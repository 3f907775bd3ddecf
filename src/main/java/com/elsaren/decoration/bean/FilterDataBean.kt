/*
 * Groups filter options by type code, and getFilterData finds a type's option list by its code.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class FilterDataBean : BaseBean() {

    val data: List<FilterType>? = null

    class FilterType {

        val code: String? = null

        val name: String? = null

        val items: List<FilterData>? = null

    }

    class FilterData {

        val text: String? = null

        val value: String? = null

        /**
         * Selection state is a var held on each option itself.
         */
        var isSelect = false

        override fun toString(): String {
            return text ?: ""
        }

    }

    /**
     * Scans the types in order and returns the first match's items. Null data, no match or null
     * items all give null. Example: with codes a and b, passing b returns b's items.
     */
    fun getFilterData(code: String): List<FilterData>? {

        data?.let {
            for (type in it) {
                if (code == type.code) return type.items
            }
        }

        return null

    }

}
