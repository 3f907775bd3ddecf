/*
 * Response listing car entries grouped by year, where each group pairs a year string with its list
 * of CarInfo entries.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarInfoGroupBean : BaseBean() {
    val data: List<CarInfoGroup>? = null

    class CarInfoGroup {
        var carInfo :List<CarInfo>?=null
        var year:String?=null
    }

    class CarInfo {
        var carId: String? = null
        var name: String? = null
        var fullName: String? = null
    }
}
