/*
 * Holds a list of Area records, each of which can nest child Areas to form a tree.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class AreaBean : BaseBean() {

    class Area(
        val areaId: String? = null,
        val areaName: String? = null
    ) {
        var simpleSpelling: String? = null
            private set
        var children: MutableList<Area>? = null
            private set

        /**
         * Gives areaName as text, or an empty string when it is null.
         */
        override fun toString(): String {
            return areaName ?: ""
        }
    }

    var data: List<Area>? = null
        private set
}
