// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

/** The user's position that the map shows (BaiduMap.setMyLocationData). */
class MyLocationData internal constructor(internal val latitude: Double, internal val longitude: Double) {

    class Builder {
        private var latitude = 0.0
        private var longitude = 0.0

        fun latitude(latitude: Double): Builder = apply { this.latitude = latitude }

        fun longitude(longitude: Double): Builder = apply { this.longitude = longitude }

        fun build(): MyLocationData = MyLocationData(latitude, longitude)
    }
}
