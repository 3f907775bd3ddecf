// Stands in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode). Plain stand-in: the real search
// asks the vendor's servers with an API key, which this build cannot reach; every address is found at the position
// the system properties location.latitude / location.longitude give (as com.baidu.location.LocationClient reports).
package com.baidu.mapapi.search.geocode

import android.os.Handler
import android.os.Looper
import com.baidu.location.configuredPosition
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult

/**
 * Turns addresses into positions. With no geocoding server every request is answered, on the main
 * thread, with the device's configured position, to the listener set at the time of the answer.
 */
class GeoCoder private constructor() {

    private val main = Handler(Looper.getMainLooper())
    private var listener: OnGetGeoCoderResultListener? = null

    fun setOnGetGeoCodeResultListener(listener: OnGetGeoCoderResultListener?) {
        this.listener = listener
    }

    /** Returns whether the request was started. */
    fun geocode(option: GeoCodeOption?): Boolean {
        val (latitude, longitude) = configuredPosition()
        val location = LatLng(latitude, longitude)
        main.post { listener?.onGetGeoCodeResult(GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location)) }
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): GeoCoder = GeoCoder()
    }
}
