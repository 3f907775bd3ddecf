package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

/**
 * A generic response wrapping one page of items, where the caller picks the item type T.
 */
class HouseListBean<T> : BaseBean() {
    val data: Page<T>? = null

    /** A map-list row of new houses: the fields of HouseResidentNew. */
    class NewData : HouseResidentNew()

    /** A map-list row of second-hand houses: the fields of HouseResidentSecond. */
    class SecondData : HouseResidentSecond()

    /** A map-list row of rentals: the fields of HouseResidentRental. */
    class RentalData : HouseResidentRental()
}
