// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.baidu.mapapi.model.LatLng
import kotlin.math.abs

/**
 * The map view. It draws no base map: only the marker pictures and the user's position icon, placed by
 * this stand-in's projection (MapProjection) around the current map status, and the shown info window.
 * A tap on a marker picture goes to the marker click listener, any other tap to the map click listener
 * with the point under it. There are no pan or zoom gestures and no zoom or scale controls.
 */
class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    val map: BaiduMap = BaiduMap(this)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var tapping = false

    init {
        setWillNotDraw(false)
    }

    /** This map draws no zoom controls. */
    fun showZoomControls(show: Boolean) {
    }

    /** This map draws no scale bar. */
    fun showScaleControl(show: Boolean) {
    }

    /** Nothing renders in the background here, so there is nothing to resume. */
    fun onResume() {
    }

    /** Nothing renders in the background here, so there is nothing to pause. */
    fun onPause() {
    }

    /** Drops the markers, the info window and any status change not yet reported. */
    fun onDestroy() {
        map.destroy()
        removeAllViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val window = map.shownInfoWindow()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (window != null && child === window.view) {
                val point = MapProjection.toScreen(map.currentStatus(), this, window.position)
                val left = (point.x - child.measuredWidth / 2f).toInt()
                val top = (point.y + window.yOffset - child.measuredHeight).toInt()
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            } else {
                child.layout(0, 0, child.measuredWidth, child.measuredHeight)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val status = map.currentStatus()
        for (marker in map.markersInDrawingOrder()) {
            drawIcon(canvas, status, marker.icon, marker.position, marker.anchorX, marker.anchorY)
        }
        val location = map.shownLocation() ?: return
        val icon = map.shownLocationConfiguration()?.customMarker
        drawIcon(canvas, status, icon, LatLng(location.latitude, location.longitude), 0.5f, 0.5f)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                tapping = true
            }
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) {
                tapping = false
            }
            MotionEvent.ACTION_UP -> if (tapping) {
                tapping = false
                performClick()
                tap(event.x, event.y)
            }
            MotionEvent.ACTION_CANCEL -> tapping = false
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** The topmost marker whose picture is under the tap gets it; else the map, at the tapped point. */
    private fun tap(x: Float, y: Float) {
        val status = map.currentStatus()
        val marker = map.markersInDrawingOrder().lastOrNull { marker ->
            val bitmap = marker.icon?.bitmap(resources)
            bitmap != null && iconRect(status, bitmap, marker.position, marker.anchorX, marker.anchorY).contains(x, y)
        }
        if (marker != null) {
            map.clickMarker(marker)
        } else {
            map.clickMap(MapProjection.toLatLng(status, this, x, y))
        }
    }

    private fun drawIcon(canvas: Canvas, status: MapStatus, icon: BitmapDescriptor?, position: LatLng, anchorX: Float, anchorY: Float) {
        val bitmap = icon?.bitmap(resources) ?: return
        val rect = iconRect(status, bitmap, position, anchorX, anchorY)
        canvas.drawBitmap(bitmap, rect.left, rect.top, null)
    }

    private fun iconRect(status: MapStatus, bitmap: Bitmap, position: LatLng, anchorX: Float, anchorY: Float): RectF {
        val point = MapProjection.toScreen(status, this, position)
        val left = point.x - anchorX * bitmap.width
        val top = point.y - anchorY * bitmap.height
        return RectF(left, top, left + bitmap.width, top + bitmap.height)
    }
}
