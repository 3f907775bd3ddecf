/*
 * Enum of store service kinds, where each pairs a display title with an Int type code of 1, 2 or
 * 3.
 */
package com.elsaren.car.bean

import java.io.Serializable

enum class NearByStoreType(val title: String, val type: Int) : Serializable {
    /*门店洗车*/
    Wash("洗车", 1), Maintain("汽车保养", 2), Repair("汽车维修", 3),
}
