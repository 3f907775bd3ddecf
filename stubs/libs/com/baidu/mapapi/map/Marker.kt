// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

import android.os.Bundle
import com.baidu.mapapi.model.LatLng

/** A marker on the map, holding what its MarkerOptions gave it. */
class Marker internal constructor(options: MarkerOptions) : Overlay() {

    val position: LatLng = options.point ?: throw IllegalStateException("a marker needs a position")
    val extraInfo: Bundle? = options.extra
    val zIndex: Int = options.layer
    internal val icon: BitmapDescriptor? = options.descriptor
    internal val anchorX: Float = options.anchorX
    internal val anchorY: Float = options.anchorY
}
