/*
 * Holds a nullable Data block with a picture reference, integer height and width that default to
 * 0, and a list of LouDong entries. Each LouDong keeps every value as a nullable string, including
 * its counts and its xPoint and yPoint coordinates, so callers must parse any number before using
 * it.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class LouDongInfoBean:BaseBean() {
    val data:Data? = null
    class Data {
        var height = 0
            private set
        var width = 0
            private set
        var picture:String? = null
            private set
        var rows:List<LouDong>? = null
            private set
    }
    class LouDong {
        var id:String? = null
            private set
        var no:String? = null
            private set
        var saleStatus:String? = null
            private set
        var saleStatusText:String? = null
            private set
        /***
         *总户数
         */
        var houseCount:String? = null
            private set



        var newOpenInfo:String? = null
            private set
        var returnHouseTime:String? = null
            private set
        var unitCount:String? = null
            private set
        var floorCount:String? = null
            private set

        var xPoint:String? = null
            private set

        var yPoint:String? = null
            private set
    }
}
