// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.poi

import com.baidu.mapapi.model.LatLng

/** A search for places matching a keyword within mRadius metres of a point. */
class PoiNearbySearchOption {

    internal var searchKeyword: String? = null
    internal var center: LatLng? = null
    @JvmField
    var mRadius = 0
    @JvmField
    var mPageCapacity = 0

    fun keyword(keyword: String?): PoiNearbySearchOption = apply { searchKeyword = keyword }

    fun location(location: LatLng?): PoiNearbySearchOption = apply { center = location }
}
