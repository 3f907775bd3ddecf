// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

/**
 * Where the map looks: centre, zoom level and the area shown. A status made by Builder is a request:
 * what it leaves unset (centre, zoom: NaN) keeps the map's current value when applied, and it covers
 * only its centre point until the map places it.
 */
class MapStatus internal constructor(
    internal val center: LatLng?,
    val zoom: Float,
    private val area: LatLngBounds?
) {

    val bound: LatLngBounds
        get() = area ?: (center ?: LatLng(0.0, 0.0)).let { LatLngBounds(it, it) }

    override fun toString(): String = "center: $center, zoom: $zoom, bound: $bound"

    class Builder {
        private var target: LatLng? = null
        private var zoom = Float.NaN

        fun target(target: LatLng?): Builder = apply { this.target = target }

        fun zoom(zoom: Float): Builder = apply { this.zoom = zoom }

        fun build(): MapStatus = MapStatus(target, zoom, null)
    }
}
