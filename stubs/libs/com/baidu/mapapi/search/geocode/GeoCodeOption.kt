// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; GeoCoder finds every address at the
// position the location.latitude / location.longitude system properties give.
package com.baidu.mapapi.search.geocode

/** A request for the position of an address in a city. */
class GeoCodeOption {

    internal var cityName: String? = null
    internal var addressText: String? = null

    fun city(city: String?): GeoCodeOption = apply { cityName = city }

    fun address(address: String?): GeoCodeOption = apply { addressText = address }
}
