/*
 * Draws a horizontal divider strip under list rows and reserves its height as bottom space.
 * getItemOffsets gives each item mDividerHeight of room below it, and onDraw paints exactly that
 * strip, from the child's bottom edge plus its bottom margin across the parent's inner width. The
 * chained setters only change fields, so new settings show on the next layout or draw pass.
 */
package com.base.library.config.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.base.library.R
import com.base.library.utils.DisplayUtil
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

open class DefaultItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private var padding = 0
    private var paddingRight = 0
    private var mDividerHeight = 2
    private var bgPaint: Paint? = null
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private var footerLine = true
    private var headerLine = false
    private var footerLineFill = false

    init {
        // The default strip is 0.5dp, converted by DisplayUtil.dp2px; setDividerHeight can replace
        // it later.
        setDividerHeight(DisplayUtil.dp2px(0.5f))
        setDividerColor(R.color.line)
    }

    fun setDividerHeight(dividerHeight: Int): DefaultItemDecoration {
        mDividerHeight = dividerHeight; return this
    }

    fun setDividerColor(@ColorRes dividerColor: Int): DefaultItemDecoration {
        mPaint.color = ContextCompat.getColor(context, dividerColor)
        return this
    }

    /**
     * 注意：背景色改变直接改drawRect的背景色
     */
    fun setDividerPadding(padding: Int, paddingRight: Int = padding, @ColorRes paddingColor: Int = android.R.color.transparent): DefaultItemDecoration {
        // Until this runs bgPaint stays null and only the inset line is drawn. Example: padding 16
        // and paddingRight 0 draw the line from left+16 to right, with the left 16 pixels filled
        // in paddingColor.
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, paddingColor)
            style = Paint.Style.FILL
        }
        this.padding = padding
        this.paddingRight = paddingRight
        return this
    }

    fun footerLineEnable(enable: Boolean): DefaultItemDecoration {
        footerLine = enable
        return this
    }

    fun headerLineEnable(enable: Boolean): DefaultItemDecoration {
        headerLine = enable
        return this
    }

    fun footerLineFillEnable(enable: Boolean): DefaultItemDecoration {
        footerLineFill = enable
        return this
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // When footerLine is off, the last attached child is skipped only if it is the last
        // adapter item.
        val lastIndex = if (footerLine || childCount == 0
                || !isLastItem(parent, parent.getChildAt(childCount - 1))) childCount else childCount - 1
        for (i in 0 until lastIndex) {
            val child = parent.getChildAt(i)
            // Header rows of a SwipeMenuRecyclerView are skipped unless headerLine is set. For any
            // other RecyclerView, every child in range is drawn.
            if (parent !is SwipeMenuRecyclerView
                    || headerLine || parent.getChildAdapterPosition(child) >= parent.headerItemCount) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                val bottom: Int = top + mDividerHeight
                // The background goes first so the inset line painted next lies on top of it.
                bgPaint?.apply {
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), this)
                }
                mPaint?.apply {
                    // footerLineFill widens only the last child drawn in this pass. With
                    // footerLine on, that is the last attached child, whatever adapter position it
                    // holds.
                    if (footerLineFill && i == lastIndex - 1) c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), this)
                    else c.drawRect((left + padding).toFloat(), top.toFloat(), (right - paddingRight).toFloat(), bottom.toFloat(), mPaint)
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        // Header rows of a SwipeAdapterWrapper keep the empty offset from super unless headerLine
        // is on.
        if (adapter is SwipeAdapterWrapper
                && parent.getChildAdapterPosition(view) < adapter.headerItemCount && !headerLine) return
        // When footerLine is off, the last adapter item gets no space, matching onDraw, which
        // skips its strip.
        if (isLastItem(parent, view) && !footerLine) outRect.set(0, 0, 0, 0)
        else outRect.set(0, 0, 0, mDividerHeight)
    }

    private fun isLastItem(parent: RecyclerView, item: View): Boolean {
        val position = parent.getChildAdapterPosition(item)
        // The !! throws if the adapter is null. A row counts as last only when it is the adapter's
        // final item, not merely the last one on screen.
        return position == parent.adapter!!.itemCount - 1
    }
}
