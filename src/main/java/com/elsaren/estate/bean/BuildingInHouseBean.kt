/*
 * Holds a single data object with a picture, its width and height as text, and rows of buildings,
 * each carrying sale status, counts and xPoint/yPoint values as strings.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class BuildingInHouseBean : BaseBean() {
    var data: Data? = null
        private set

    @Suppress("PropertyName")
    class Data {
        var height: String? = null
            private set
        var picture: String? = null
            private set
        var rows: List<Building>? = null
            private set
        var width: String? = null
            private set
    }

    /**
     * A different type from BuildingBean.Building despite the same simple name, so imports must
     * pick the right one.
     */
    class Building {
        var floorCount: String? = null
            private set
        var houseCount: String? = null
            private set
        var id: String? = null
            private set
        var newOpenInfo: String? = null
            private set
        var no: String? = null
            private set
        var returnHouseTime: String? = null
            private set
        var saleStatus: String? = null
            private set
        var saleStatusText: String? = null
            private set
        var unitCount: String? = null
            private set
        /**
         * Both points are strings; parse them before using them as numbers.
         */
        var xPoint: String? = null
            private set
        var yPoint: String? = null
            private set
    }
}
