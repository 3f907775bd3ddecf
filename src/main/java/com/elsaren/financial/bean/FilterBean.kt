/*
 * Holds a response with a nullable list of filters; each filter's fields can be set only inside
 * its class.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class FilterBean : BaseBean() {

    class Filter {

        var id: String? = null
            private set
        var classCode: String? = null
            private set
        var type: String? = null
            private set
        var group: String? = null
            private set
        var name: String? = null
            private set
        var value: String? = null
            private set

        /**
         * Lets a Filter shown as text display its name; a null name gives an empty string.
         */
        override fun toString(): String {
            return name ?: ""
        }
    }

    var data: List<Filter>? = null
        private set
}
