// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.poi

/** A search for the details of the place with a uid. */
class PoiDetailSearchOption {

    internal var uid: String? = null

    fun poiUid(uid: String?): PoiDetailSearchOption = apply { this.uid = uid }
}
