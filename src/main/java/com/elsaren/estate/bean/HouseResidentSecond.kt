/*
 * Adapts a second-hand house row to HouseBean with totalPrice as its price; buildingName and the
 * city and area names are carried but not read by these overrides.
 */
package com.elsaren.estate.bean

import com.elsaren.estate.enum_.HouseType

open class HouseResidentSecond :
    HouseBean() {
    var roomCount: String? = null
    var hallCount: String? = null
    var houseArea: String? = null
    var toiletCount: String? = null
    var totalPrice: String? = null
    var buildingName: String? = null
    var cityName: String? = null
    var areaName: String? = null
    var centerAreaName: String? = null
    override val price: String?
        get() = totalPrice

    override val type: HouseType
        get() = HouseType.Second

    /**
     * E.g. 3 rooms, 2 halls and area 89 give "3室2厅   89"; the toilet count is not part of the
     * text.
     */
    override val desc: String?
        get() = "$roomCount" + "室" + "$hallCount" + "厅" + "   ${houseArea}"

}
