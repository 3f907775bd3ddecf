// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.poi

interface OnGetPoiSearchResultListener {

    fun onGetPoiResult(poiResult: PoiResult?)

    fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult)

    fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult)
}
