// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.poi

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.search.core.SearchResult

/**
 * Searches for places. With no search server every search is answered, on the main thread, with
 * RESULT_NOT_FOUND to the listener set at the time of the answer.
 */
class PoiSearch private constructor() {

    private val main = Handler(Looper.getMainLooper())
    private var listener: OnGetPoiSearchResultListener? = null

    fun setOnGetPoiSearchResultListener(listener: OnGetPoiSearchResultListener?) {
        this.listener = listener
    }

    /** Returns whether the search was started. */
    fun searchNearby(option: PoiNearbySearchOption?): Boolean {
        main.post { listener?.onGetPoiResult(PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)) }
        return true
    }

    /** Returns whether the search was started. */
    fun searchPoiDetail(option: PoiDetailSearchOption?): Boolean {
        main.post { listener?.onGetPoiDetailResult(PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND)) }
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): PoiSearch = PoiSearch()
    }
}
