// Stands in for the Baidu map SDK (com.baidu.mapapi.utils). Plain stand-in: the real SDK needs its native
// library, an API key and the vendor's servers (a device), none of which this build has.
package com.baidu.mapapi.utils

import com.baidu.mapapi.model.LatLng

/**
 * Converts a point between coordinate systems. The real conversions are the vendor's own; this
 * stand-in hands back the point it was given.
 */
class CoordinateConverter {

    private var source: CoordType? = null
    private var point: LatLng? = null

    fun from(type: CoordType?): CoordinateConverter = apply { source = type }

    fun coord(point: LatLng?): CoordinateConverter = apply { this.point = point }

    fun convert(): LatLng? = point

    enum class CoordType { BD09LL }
}
