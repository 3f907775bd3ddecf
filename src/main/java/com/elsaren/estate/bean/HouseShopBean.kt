/*
 * Holds a page of commercial listings in which the single HouseShop class serves shops, offices
 * and industrial property. It switches on houseType to pick the price field and the description
 * form that HouseBean callers see.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.elsaren.estate.enum_.HouseType

class HouseShopBean : BaseBean() {
    val data: Page<HouseShop>? = null

    class HouseShop : HouseBean() {
        var unitPrice: String? = null
        var totalPrice: String? = null

        var rentPrice: String? = null
        var rentUnitPrice: String? = null

        var centerAreaName: String? = null
        var areaName: String? = null
        var cityName: String? = null
        var toiletCount: String? = null
        var houseArea: String? = null


        /**
         * Defaults to ShopNew, so until it is set, price reads unitPrice and desc carries the 总建面
         * prefix.
         */
        var houseType = HouseType.ShopNew

        /**
         * New shops and offices read unitPrice, sale types read totalPrice and rental types read
         * rentPrice; any other HouseType also falls back to totalPrice.
         */
        override val price: String?
            get() = when (houseType) {
                HouseType.ShopNew, HouseType.OfficeNew -> unitPrice
                HouseType.ShopSell, HouseType.OfficeSell, HouseType.IndustrialSell -> totalPrice

                HouseType.ShopRental, HouseType.OfficeRental -> rentPrice
                HouseType.IndustrialRental -> rentPrice
                else -> totalPrice
            }

        override val type: HouseType
            get() = houseType

        /**
         * Sale and rental types show houseArea alone, while ShopNew, OfficeNew and every other
         * type add a prefix, e.g. area 500 gives "总建面500".
         */
        override val desc: String?
            get() = when (houseType) {
                HouseType.ShopSell,
                HouseType.ShopRental,

                HouseType.OfficeSell,
                HouseType.OfficeRental,

                HouseType.IndustrialSell,
                HouseType.IndustrialRental -> houseArea
                else -> "总建面$houseArea"
            }

    }
}
