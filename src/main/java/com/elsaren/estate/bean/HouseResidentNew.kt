/*
 * Adapts a new-house row to HouseBean, reporting unitPrice as its price, name as its title and the
 * area range as its description.
 */
package com.elsaren.estate.bean

import com.elsaren.estate.enum_.HouseType

open class HouseResidentNew :
    HouseBean() {
    var name: String? = null
    var unitPrice: String? = null
    var minArea: String? = null
    var maxArea: String? = null
    var lng = 0.0
    var lat = 0.0

    override val price: String?
        get() = unitPrice

    override val type: HouseType
        get() = HouseType.New

    override val houseTitle: String?
        get() = name

    /**
     * E.g. 80 and 120 give "建面 80-120㎡"; a null bound prints as null.
     */
    override val desc: String?
        get() = "建面 $minArea-$maxArea㎡"
}
