// Stand-in for com.bm.library.PhotoView (the PhotoView library, not served here). A small working
// replacement: an ImageView that, once enable() is called, zooms by pinch and double tap and pans
// the zoomed picture with a Matrix, keeping the scale type the caller set as the unzoomed fit.
package com.bm.library

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var zoomEnabled = false
    private var fitType: ScaleType = ScaleType.FIT_CENTER
    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val values = FloatArray(9)
    private val rect = RectF()

    private val maxScale = 3f
    private val doubleTapScale = 2f

    /**
     * Only pinch zoom is handled here; the PhotoView library also turns the picture by two-finger
     * rotation once its enableRotate() is called.
     */
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val current = currentScale()
            var factor = detector.scaleFactor
            if (current * factor > maxScale) factor = maxScale / current
            if (current * factor < MIN_SCALE) factor = MIN_SCALE / current
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }

        // The zoom changes at once here, whereas the library's PhotoView animates its double-tap
        // zoom.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (currentScale() > 1.01f) {
                suppMatrix.reset()
            } else {
                suppMatrix.setScale(doubleTapScale, doubleTapScale, e.x, e.y)
            }
            applyMatrix()
            return true
        }

        // Panning stops when the finger lifts, because there is no fling handling, whereas the
        // library's PhotoView keeps the picture moving after a fling.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaleDetector.isInProgress) return false
            val before = displayRect()?.let { RectF(it) } ?: return false
            suppMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            val after = displayRect() ?: return false
            // At a horizontal edge the picture does not move: hand the gesture back to the parent
            // (a ViewPager turns the page).
            if (before.left == after.left && distanceX != 0f) {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            return true
        }
    })

    /** Turns on zooming; the current scale type becomes the fit of the unzoomed picture. */
    fun enable() {
        if (zoomEnabled) return
        val current = super.getScaleType()
        if (current != ScaleType.MATRIX) fitType = current
        zoomEnabled = true
        super.setScaleType(ScaleType.MATRIX)
        updateBaseMatrix()
    }

    /** Turns zooming off and shows the picture with its scale type again. */
    fun disable() {
        if (!zoomEnabled) return
        zoomEnabled = false
        suppMatrix.reset()
        super.setScaleType(fitType)
    }

    override fun getScaleType(): ScaleType = if (zoomEnabled) fitType else super.getScaleType()

    override fun setScaleType(scaleType: ScaleType) {
        if (zoomEnabled) {
            if (scaleType != ScaleType.MATRIX) fitType = scaleType
            updateBaseMatrix()
        } else {
            super.setScaleType(scaleType)
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (zoomEnabled) updateBaseMatrix()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        if (zoomEnabled) updateBaseMatrix()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        if (zoomEnabled) updateBaseMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (zoomEnabled) updateBaseMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomEnabled || drawable == null) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (currentScale() < 1f) {
                suppMatrix.reset()
                applyMatrix()
            }
        }
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    private fun viewWidth() = (width - paddingLeft - paddingRight).toFloat()

    private fun viewHeight() = (height - paddingTop - paddingBottom).toFloat()

    private fun currentScale(): Float {
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** The unzoomed placement of the picture for the caller's scale type. */
    private fun updateBaseMatrix() {
        val d = drawable ?: return
        val vw = viewWidth()
        val vh = viewHeight()
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        baseMatrix.reset()
        if (vw > 0 && vh > 0 && dw > 0 && dh > 0) {
            val src = RectF(0f, 0f, dw, dh)
            val dst = RectF(0f, 0f, vw, vh)
            when (fitType) {
                ScaleType.CENTER -> baseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f)
                ScaleType.CENTER_CROP -> {
                    val s = maxOf(vw / dw, vh / dh)
                    baseMatrix.postScale(s, s)
                    baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f)
                }
                ScaleType.CENTER_INSIDE -> {
                    val s = minOf(1f, minOf(vw / dw, vh / dh))
                    baseMatrix.postScale(s, s)
                    baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f)
                }
                ScaleType.FIT_XY -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)
                ScaleType.FIT_START -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START)
                ScaleType.FIT_END -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END)
                else -> baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            }
        }
        suppMatrix.reset()
        applyMatrix()
    }

    private fun displayRect(): RectF? {
        val d = drawable ?: return null
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        return rect
    }

    /** Keeps the picture centred when smaller than the view and without gaps when larger. */
    private fun applyMatrix() {
        val r = displayRect()
        // Unzoomed, the base matrix alone places the picture (as its scale type says).
        if (r != null && !suppMatrix.isIdentity) {
            val vw = viewWidth()
            val vh = viewHeight()
            val dx = when {
                r.width() <= vw -> (vw - r.width()) / 2f - r.left
                r.left > 0 -> -r.left
                r.right < vw -> vw - r.right
                else -> 0f
            }
            val dy = when {
                r.height() <= vh -> (vh - r.height()) / 2f - r.top
                r.top > 0 -> -r.top
                r.bottom < vh -> vh - r.bottom
                else -> 0f
            }
            suppMatrix.postTranslate(dx, dy)
        }
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        imageMatrix = drawMatrix
    }

    private companion object {
        const val MIN_SCALE = 0.75f
    }
}
