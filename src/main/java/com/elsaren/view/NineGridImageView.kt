/*
 * Lays out up to nine child ImageViews in a square, with a 2dp gap and equal cells sized from the
 * column count. setAdapter and setImagesData both rebuild the children through fill, which needs
 * both an adapter and data. onMeasure chooses the square side and the cell size, and onLayout
 * places the rows. The first row holds any remainder, so the rows below it are always full.
 */
package com.elsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.ceil
import kotlin.math.min

/**
 * A square grid of up to nine images (a group avatar): 1 image fills it, 2–4 images take 2 columns, 5–9 take 3.
 * The images come from [setImagesData] and are shown through the [NineGridImageViewAdapter].
 */
class NineGridImageView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var adapter: NineGridImageViewAdapter<T>? = null
    private var images: List<T> = emptyList()
    /**
     * 2dp in pixels, truncated to an int, used between neighbouring cells both across and down.
     */
    private val gap = (2 * context.resources.displayMetrics.density).toInt()

    fun setAdapter(adapter: NineGridImageViewAdapter<T>) {
        this.adapter = adapter
        // Data set before any adapter is shown as soon as one arrives.
        if (images.isNotEmpty()) fill()
    }

    /** Up to nine of [images] are shown; null or empty clears the grid. */
    fun setImagesData(images: List<T>?) {
        this.images = images?.take(MAX) ?: emptyList()
        fill()
    }

    private fun columns(): Int = when (images.size) {
        0, 1 -> 1
        in 2..4 -> 2
        else -> 3
    }

    private fun fill() {
        // Children are cleared even with no adapter, so the grid stays empty until setAdapter
        // calls fill again.
        removeAllViews()
        val adapter = adapter ?: return
        for (item in images) {
            val imageView = adapter.generateImageView(context)
            addView(imageView)
            adapter.onDisplayImage(context, imageView, item)
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // An unspecified height mode takes the width; otherwise the height is capped at the width.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) width
        else min(width, MeasureSpec.getSize(heightMeasureSpec))
        // The side is the smaller of the two sizes, or the height alone when the width mode is
        // unspecified.
        val size = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) height else min(width, height)
        val cell = cellSize(size)
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        setMeasuredDimension(size, size)
    }

    private fun cellSize(size: Int): Int {
        val columns = columns()
        // E.g. a 200px side, 3 columns and a 2px gap give (200 - 4) / 3 = 65px cells; a negative
        // result clamps to 0.
        return ((size - gap * (columns - 1)) / columns).coerceAtLeast(0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val columns = columns()
        val size = r - l
        val cell = cellSize(size)
        // E.g. 7 images in 3 columns give 3 rows.
        val rows = ceil(childCount / columns.toDouble()).toInt()
        // the rows are centred vertically, and a short first row horizontally (group avatars of 3, 5, 7 or 8)
        val top = (size - rows * cell - (rows - 1) * gap) / 2
        // E.g. 7 images give 7 - 2*3 = 1 in the first row, with an offset of (3 - 1)*(cell +
        // gap)/2, one cell plus one gap, which puts it in the middle column.
        val firstRowCount = childCount - (rows - 1) * columns
        for (i in 0 until childCount) {
            val row: Int
            val column: Int
            val offset: Int
            if (i < firstRowCount) {
                row = 0
                column = i
                offset = (columns - firstRowCount) * (cell + gap) / 2
            } else {
                // Indices after the first row are counted from its end, so they fill full rows
                // from column 0.
                row = 1 + (i - firstRowCount) / columns
                column = (i - firstRowCount) % columns
                offset = 0
            }
            val left = offset + column * (cell + gap)
            val y = top + row * (cell + gap)
            getChildAt(i).layout(left, y, left + cell, y + cell)
        }
    }

    companion object {
        private const val MAX = 9
    }

}
