/*
 * Holds a list of Area nodes, each of which may nest child Areas in items, forming a tree.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class AreaBean : BaseBean() {
    var data: List<Area>? = null
        private set

    @Suppress("PropertyName")
    class Area(var id: String? = null, var code: String? = null, var name: String? = null,
               var py: String? = null, var pinYin: String? = null,
               val items: List<Area>? = null) {

        /**
         * Always starts false, since no constructor parameter sets it.
         */
        var singleEnable = false
    }
}
