// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

/** How the user's position is shown: the picture drawn at it (the mode and direction are only kept). */
class MyLocationConfiguration(
    internal val locationMode: LocationMode?,
    internal val enableDirection: Boolean,
    internal val customMarker: BitmapDescriptor?
) {

    enum class LocationMode { FOLLOWING }
}
