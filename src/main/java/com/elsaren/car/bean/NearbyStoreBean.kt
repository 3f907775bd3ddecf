/*
 * Paged response of nearby stores. Each CarStore is serializable and carries identity, contact,
 * address, four labels, coordinates, region ids, distance and service type, all as nullable
 * strings.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class NearbyStoreBean : BaseBean() {
    val data: Page<CarStore>? = null

    class CarStore : Serializable {
        val storeId: String? = null
        val url: String? = null
        val picture: String? = null
        val storeName: String? = null
        val telephone: String? = null
        val address: String? = null
        val label1: String? = null
        val label2: String? = null
        val label3: String? = null
        val label4: String? = null
        /**
         * Collection state is held as a nullable string, not a Boolean.
         */
        val isCollections: String? = null
        /**
         * Coordinates are strings, so they must be parsed before any numeric use.
         */
        val lat: String? = null
        val lng: String? = null
        val id: String? = null
        val applicationId: String? = null
        val provinceId: String? = null
        val cityId: String? = null
        val districtId: String? = null
        val distanceStr: String? = null
        val distance: String? = null
        val serviceType: String? = null
    }
}
