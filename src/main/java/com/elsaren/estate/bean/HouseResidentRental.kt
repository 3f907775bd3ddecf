/*
 * Adapts a rental row to HouseBean, with rentPrice as its price and a line of layout and area as
 * its description.
 */
package com.elsaren.estate.bean

import com.elsaren.estate.enum_.HouseType

open class HouseResidentRental :
    HouseBean() {
    var roomCount: String? = null
    var hallCount: String? = null
    var houseArea: String? = null
    var toiletCount: String? = null
    var rentPrice: String? = null
    var cityName: String? = null
    var areaName: String? = null
    var centerAreaName: String? = null
    override val price: String?
        get() = rentPrice

    override val type: HouseType
        get() = HouseType.Rental

    /**
     * E.g. 2 rooms, 1 hall and area 60 give "2室1厅   60"; null fields appear as null in the text.
     */
    override val desc: String?
        get() = "$roomCount" + "室" + "$hallCount" + "厅" + "   ${houseArea}"

}
