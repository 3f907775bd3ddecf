/*
 * Single-store detail response. Its CarStore has the same fields as the list version, adds
 * province and city names, and has no serviceType.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class NearbyStoreinfo : BaseBean() {
    val data: CarStore? = null

    /**
     * This class is separate from NearbyStoreBean.CarStore, so instances of the two cannot be used
     * in place of each other.
     */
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
        val isCollections: String? = null
        /**
         * lat and lng come as strings and need parsing for numeric use.
         */
        val lat: String? = null
        val lng: String? = null
        val id: String? = null
        val applicationId: String? = null
        val provinceId: String? = null
        val province: String? = null
        val cityId: String? = null
        val city: String? = null
        val districtId: String? = null
        val distanceStr: String? = null
        val distance: String? = null
    }
}
