/*
 * Holds calculator filter options as a list, and each option supplies its display label through
 * toString.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class CalculatorFilterBean : BaseBean() {
    val data: List<CalculatorFilter>? = null

    @Suppress("PropertyName")
    class CalculatorFilter {
        var classCode: String? = null
            private set
        /**
         * The only field with a public setter, so callers can replace the label that toString
         * shows.
         */
        var filterName: String? = null
        var group: Double? = null
            private set
        var id: String? = null
            private set
        var name: String? = null
            private set
        var type: String? = null
            private set
        var value: Double? = null
            private set

        /**
         * Falls back from filterName to name to an empty string; with filterName null and name
         * set, name is returned.
         */
        override fun toString() = filterName ?: name ?: ""
    }
}
