// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.geocode

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.search.core.SearchResult

/**
 * Turns addresses into positions. With no geocoding server every request is answered, on the main
 * thread, with RESULT_NOT_FOUND and no location, to the listener set at the time of the answer.
 */
class GeoCoder private constructor() {

    private val main = Handler(Looper.getMainLooper())
    private var listener: OnGetGeoCoderResultListener? = null

    fun setOnGetGeoCodeResultListener(listener: OnGetGeoCoderResultListener?) {
        this.listener = listener
    }

    /** Returns whether the request was started. */
    fun geocode(option: GeoCodeOption?): Boolean {
        main.post { listener?.onGetGeoCodeResult(GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)) }
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): GeoCoder = GeoCoder()
    }
}
