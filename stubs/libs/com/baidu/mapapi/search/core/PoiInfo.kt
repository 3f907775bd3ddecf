// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.core

import com.baidu.mapapi.model.LatLng

/** One place found by a POI search (none is ever found here). */
class PoiInfo {

    @JvmField
    var name: String? = null
    @JvmField
    var uid: String? = null
    @JvmField
    var address: String? = null
    @JvmField
    var city: String? = null
    /** Empty when the place has no phone number. */
    @JvmField
    var phoneNum: String = ""
    @JvmField
    var postCode: String? = null
    @JvmField
    var location: LatLng? = null
}
