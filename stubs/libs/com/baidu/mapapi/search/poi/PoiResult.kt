// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.poi

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult

/** The answer to a nearby search: the places found (null when none). */
class PoiResult internal constructor(error: SearchResult.ERRORNO, @JvmField val allPoi: List<PoiInfo>?) : SearchResult() {

    init {
        this.error = error
    }
}
