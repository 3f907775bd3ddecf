// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

import android.os.Bundle
import com.baidu.mapapi.model.LatLng

class MarkerOptions : OverlayOptions() {

    internal var point: LatLng? = null
    internal var descriptor: BitmapDescriptor? = null
    /** Which point of the picture sits on the position, as fractions of its width and height. */
    internal var anchorX = 0.5f
    internal var anchorY = 1f
    internal var layer = 0
    internal var extra: Bundle? = null
    internal var isDraggable = false
    internal var animation = MarkerAnimateType.none

    fun position(position: LatLng?): MarkerOptions = apply { point = position }

    fun icon(icon: BitmapDescriptor?): MarkerOptions = apply { descriptor = icon }

    fun anchor(anchorX: Float, anchorY: Float): MarkerOptions = apply {
        this.anchorX = anchorX
        this.anchorY = anchorY
    }

    fun zIndex(zIndex: Int): MarkerOptions = apply { layer = zIndex }

    fun extraInfo(extraInfo: Bundle?): MarkerOptions = apply { extra = extraInfo }

    fun draggable(draggable: Boolean): MarkerOptions = apply { isDraggable = draggable }

    fun animateType(type: MarkerAnimateType): MarkerOptions = apply { animation = type }

    /** How a marker appears; this map draws every marker at once, so it only keeps the choice. */
    enum class MarkerAnimateType { none, grow }
}
