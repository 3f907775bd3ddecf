// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

import android.graphics.PointF
import android.view.View
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow

/**
 * This stand-in's own flat projection around the map centre: at zoom z one pixel is 2^(18 - z) metres,
 * a degree of latitude is 111,320 m and a degree of longitude that times cos(latitude). Before the map
 * view is laid out, the screen size stands for its size.
 */
internal object MapProjection {

    private const val METRES_PER_DEGREE = 111_320.0

    /** Where a map starts before the code moves it. */
    private val START_CENTER = LatLng(0.0, 0.0)
    private const val START_ZOOM = 12f

    fun start(view: View): MapStatus = place(START_CENTER, START_ZOOM, view)

    /** The status the map takes when [update] is applied to [current]: unset parts keep their value. */
    fun apply(update: MapStatusUpdate, current: MapStatus, view: View): MapStatus {
        val center = update.status.center ?: current.center ?: START_CENTER
        val zoom = if (update.status.zoom.isNaN()) current.zoom else update.status.zoom
        return place(center, zoom, view)
    }

    private fun place(center: LatLng, zoom: Float, view: View): MapStatus {
        val southwest = toLatLng(center, zoom, view, 0f, height(view).toFloat())
        val northeast = toLatLng(center, zoom, view, width(view).toFloat(), 0f)
        return MapStatus(center, zoom, LatLngBounds(southwest, northeast))
    }

    fun toScreen(status: MapStatus, view: View, point: LatLng): PointF {
        val center = status.center ?: START_CENTER
        val metres = metresPerPixel(status.zoom)
        val x = width(view) / 2.0 + (point.longitude - center.longitude) * lngMetres(center.latitude) / metres
        val y = height(view) / 2.0 - (point.latitude - center.latitude) * METRES_PER_DEGREE / metres
        return PointF(x.toFloat(), y.toFloat())
    }

    fun toLatLng(status: MapStatus, view: View, x: Float, y: Float): LatLng =
        toLatLng(status.center ?: START_CENTER, status.zoom, view, x, y)

    private fun toLatLng(center: LatLng, zoom: Float, view: View, x: Float, y: Float): LatLng {
        val metres = metresPerPixel(zoom)
        val latitude = center.latitude + (height(view) / 2.0 - y) * metres / METRES_PER_DEGREE
        val longitude = center.longitude + (x - width(view) / 2.0) * metres / lngMetres(center.latitude)
        return LatLng(latitude, longitude)
    }

    private fun metresPerPixel(zoom: Float): Double = 2.0.pow(18.0 - zoom)

    private fun lngMetres(latitude: Double): Double =
        METRES_PER_DEGREE * max(cos(Math.toRadians(latitude)), 1e-6)

    private fun width(view: View): Int = if (view.width > 0) view.width else view.resources.displayMetrics.widthPixels

    private fun height(view: View): Int = if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels
}
