// Stand-in for com.jaygoo.widget.RangeSeekBar (not served by Maven Central): a seek bar with two thumbs over one
// track; the left value never passes the right one, and both stay inside the range.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * XML attributes in attrs are passed only to View and never read here, so the range stays 0 to 100
 * until setRange is called. The library's RangeSeekBar, by contrast, takes its range, mode and
 * look from its own rsb_ attributes.
 */
open class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private var minValue = 0f
    private var maxValue = 100f
    private var leftValue = 0f
    private var rightValue = 100f
    private var listener: OnRangeChangedListener? = null
    /** The thumb being dragged: true left, false right, null none. */
    private var dragging: Boolean? = null

    private val thumbRadius = dp(11f)
    private val trackHeight = dp(3f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackColor = Color.parseColor("#D7D7D7")
    private val progressColor = Color.parseColor("#00B1FF")

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        this.listener = listener
    }

    /** Sets the range; the thumbs are moved into it. */
    fun setRange(min: Float, max: Float) {
        // Reversed bounds are swapped here, and equal bounds are accepted. The library's
        // RangeSeekBar instead throws IllegalArgumentException from setRange unless max is greater
        // than min.
        minValue = minOf(min, max)
        maxValue = maxOf(min, max)
        leftValue = leftValue.coerceIn(minValue, maxValue)
        rightValue = rightValue.coerceIn(leftValue, maxValue)
        invalidate()
    }

    /** Moves the thumbs (kept inside the range, left not past right) and tells the listener, not from the user. */
    fun setProgress(leftValue: Float, rightValue: Float) {
        this.leftValue = minOf(leftValue, rightValue).coerceIn(minValue, maxValue)
        this.rightValue = maxOf(leftValue, rightValue).coerceIn(minValue, maxValue)
        invalidate()
        listener?.onRangeChanged(this, this.leftValue, this.rightValue, false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((thumbRadius * 8).toInt() + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize((thumbRadius * 2 + dp(4f)).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    private fun valueToX(value: Float): Float {
        val span = maxValue - minValue
        val fraction = if (span > 0f) (value - minValue) / span else 0f
        return trackStart + fraction * (trackEnd - trackStart)
    }

    private fun xToValue(x: Float): Float {
        val length = trackEnd - trackStart
        val fraction = if (length > 0f) ((x - trackStart) / length).coerceIn(0f, 1f) else 0f
        return minValue + fraction * (maxValue - minValue)
    }

    override fun onDraw(canvas: Canvas) {
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val leftX = valueToX(leftValue)
        val rightX = valueToX(rightValue)
        paint.style = Paint.Style.FILL
        paint.color = trackColor
        canvas.drawRect(trackStart, cy - trackHeight / 2, trackEnd, cy + trackHeight / 2, paint)
        paint.color = progressColor
        canvas.drawRect(leftX, cy - trackHeight / 2, rightX, cy + trackHeight / 2, paint)
        for (x in floatArrayOf(leftX, rightX)) {
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            canvas.drawCircle(x, cy, thumbRadius, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1f)
            paint.color = trackColor
            canvas.drawCircle(x, cy, thumbRadius, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val leftX = valueToX(leftValue)
                val rightX = valueToX(rightValue)
                val isLeft = when {
                    // Thumbs on top of each other: drag towards the free side.
                    leftX == rightX -> if (rightValue >= maxValue) true else event.x < leftX
                    else -> Math.abs(event.x - leftX) <= Math.abs(event.x - rightX)
                }
                dragging = isLeft
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, isLeft)
                moveThumb(isLeft, event.x)
            }
            MotionEvent.ACTION_MOVE -> dragging?.let { moveThumb(it, event.x) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging?.let { listener?.onStopTrackingTouch(this, it) }
                dragging = null
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    private fun moveThumb(isLeft: Boolean, x: Float) {
        val value = xToValue(x)
        if (isLeft) leftValue = minOf(value, rightValue) else rightValue = maxOf(value, leftValue)
        invalidate()
        listener?.onRangeChanged(this, leftValue, rightValue, true)
    }

    private fun dp(value: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
}
