/*
 * Separates items laid out by a LinearLayoutManager with a colored strip after each item and
 * optional outer borders. Builder-style setters fill the paints, strip size, end paddings, footer
 * flag and border rectangle. getItemOffsets reserves the strip's space after each item and the
 * border at the list's ends, and onDraw paints into that same space beneath the items. Both skip
 * SwipeAdapterWrapper headers and footers. Both leave the last item without a strip unless
 * footerLine(true) was called. GridDecoration extends this class and reads dividerPaint and
 * borderRect directly.
 */
package com.base.library.config.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.base.library.utils.DisplayUtil
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper

open class LinearDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Fills the divider strip here, and fills whole cells in GridDecoration.
     */
    internal val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fills the whole strip first, so the areas the divider's start and end paddings leave
     * uncovered show this color.
     */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Strip thickness in pixels: its height in a vertical list, its width in a horizontal one.
     */
    private var dividerSize: Int = 0
    private var dividerPaddingEnd: Int = 0
    private var dividerPaddingStart: Int = 0 // 线的内衬
    /**
     * When true, the last item also gets a strip after it.
     */
    private var footerEnable: Boolean = false
    /**
     * Extra insets on the outer sides of the list; they are used as offsets and never drawn by
     * this class.
     */
    internal val borderRect = Rect()

    init {
        // Color 0 has zero alpha, so nothing visible is drawn until a color is set.
        dividerPaint.color = 0
        dividerPaint.style = Paint.Style.FILL
        bgPaint.color = 0
        bgPaint.style = Paint.Style.FILL
    }


    //////////////////////////////////////////  颜色及尺寸设置   /////////////////////////////////////////////////////////////


    open fun setColor(dividerColor: String): LinearDecoration {
        // Accepts the formats of Color.parseColor and throws IllegalArgumentException on any other
        // text.
        dividerPaint.color = Color.parseColor(dividerColor)
        return this
    }

    open fun setColor(dividerColor: Int): LinearDecoration {
        // Expects a color resource id, not an ARGB value; the id is resolved through the context.
        dividerPaint.color = ContextCompat.getColor(context, dividerColor)
        return this
    }

    open fun setBorder(borderSize: Int): LinearDecoration {
        return setBorder(borderSize, borderSize, borderSize, borderSize)
    }

    open fun setBorder(borderLeft: Int, borderTop: Int, borderRight: Int, borderBottom: Int): LinearDecoration {
        borderRect.set(borderLeft, borderTop, borderRight, borderBottom)
        return this
    }

    /**
     * 设置分割线大小
     * @param dividerSize
     */
    fun setSize(dividerSize: Float): LinearDecoration {
        // Converts dp to pixels; setDivider(Int) takes pixels directly.
        this@LinearDecoration.dividerSize = DisplayUtil.dp2px(dividerSize)
        return this
    }

    /**
     * 设置分割线的尺寸
     */
    fun setDivider(dividerSize: Int): LinearDecoration {
        this.dividerSize = dividerSize
        return this
    }

    /**
     * 设置分割线的尺寸和颜色
     * @param paddingColor 分割线两端内衬的背景色
     * @param dividerColor 分割线颜色
     * @param dividerSize 设置分割线的宽度或高度
     * @param start        线的两端内衬
     * @param end        线的两端内衬 默认与start 一致
     */
    fun setDivider(paddingColor: Int, dividerColor: Int, dividerSize: Int, start: Int, end: Int = start): LinearDecoration {
        dividerPaddingStart = start
        dividerPaddingEnd = end
        setDivider(dividerSize)
        setColor(dividerColor)
        // paddingColor is a color resource id, and so is dividerColor, since it goes through
        // setColor(Int).
        bgPaint.color = ContextCompat.getColor(context, paddingColor)
        return this
    }

    /**
     * 是否需要底部分割线
     * @param footerEnable true 代表需要  false 代表不需要 默认false
     */
    fun footerLine(footerEnable: Boolean): LinearDecoration {
        this.footerEnable = footerEnable
        return this
    }

    /**
     * 是否为最后一个
     * @param parent
     * @param item  当前的视图
     * @return
     */
    private fun isLastItem(parent: RecyclerView, item: View): Boolean {
        val position = parent.getChildAdapterPosition(item)
        if (parent.adapter is SwipeAdapterWrapper) {
            val wrapper = parent.adapter as SwipeAdapterWrapper
            // The last content item excludes the wrapper's footers: with 10 items and 2 footers,
            // position 7 is last.
            return position == wrapper.itemCount - wrapper.footerItemCount - 1
        } else {
            return position == parent.adapter!!.itemCount - 1
        }
    }

    /**
     * 是否为第一个
     * @param parent
     * @param item  当前的视图
     * @return
     */
    private fun isFirstItem(parent: RecyclerView, item: View): Boolean {
        val position = parent.getChildAdapterPosition(item)
        if (parent.adapter is SwipeAdapterWrapper) {
            val wrapper = parent.adapter as SwipeAdapterWrapper
            // The first item is the one right after the wrapper's headers.
            return position - wrapper.headerItemCount == 0
        } else {
            return position == 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val view = parent.getChildAt(i)
            //得到每个Item在RecyclerView中的位置。
            val adapter = parent.adapter
            val position = parent.getChildAdapterPosition(view)
            if (adapter is SwipeAdapterWrapper) {
                val itemCount = adapter.itemCount
                val headerItemCount = adapter.headerItemCount
                val footerItemCount = adapter.footerItemCount
                if (position < headerItemCount
                        || position >= itemCount - footerItemCount)
                    continue
            }
            //非最后一个 或 需要显示尾线
            if (!isLastItem(parent, view) || footerEnable) {
                // Throws ClassCastException if the layout manager is not a LinearLayoutManager.
                val manager = parent.layoutManager as LinearLayoutManager

                var left = 0f
                var top = 0f
                var right = 0f
                var bottom = 0f
                if (manager.orientation == LinearLayoutManager.VERTICAL) {
                    // In a vertical list the strip starts at the view's bottom edge and spans its
                    // width. The background is drawn first, then the divider narrowed by the start
                    // and end paddings.
                    top = view.bottom.toFloat()
                    bottom = top + dividerSize
                    right = view.right.toFloat()
                    left = view.left.toFloat()
                    c.drawRect(left, top, right, bottom, bgPaint)
                    left = (view.left + dividerPaddingStart).toFloat()
                    right = (view.right - dividerPaddingEnd).toFloat()
                } else {
                    // In a horizontal list the strip starts at the view's right edge and spans its
                    // height, with the paddings applied at the top and bottom.
                    top = view.top.toFloat()
                    bottom = view.bottom.toFloat()
                    left = view.right.toFloat()
                    right = left + dividerSize
                    c.drawRect(left, top, right, bottom, bgPaint)
                    top = (view.top + dividerPaddingStart).toFloat()
                    bottom = (view.bottom - dividerPaddingEnd).toFloat()
                }
                c.drawRect(left, top, right, bottom, dividerPaint)
            }
        }

    }

    /**
     * 获取偏移量
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base call zeroes outRect, so the wrapper headers and footers skipped just below get
        // no offsets, and neither does a non-linear layout manager.
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        val position = parent.getChildAdapterPosition(view)
        if (adapter is SwipeAdapterWrapper) {
            val wrapper = adapter
            val itemCount = wrapper.itemCount
            val headerItemCount = wrapper.headerItemCount
            val footerItemCount = wrapper.footerItemCount
            if (position < headerItemCount
                    || position >= itemCount - footerItemCount)
                return
        }
        val manager = parent.layoutManager
        if (manager != null && manager is LinearLayoutManager) {
            // Every item starts with the full border on all sides. Every item but the first then
            // loses its leading border, and every item but the last gets a strip after it.
            outRect.set(borderRect)
            if (manager.orientation == LinearLayoutManager.HORIZONTAL) {
                if (!isFirstItem(parent, view)) outRect.left = 0
                if (!isLastItem(parent, view)) outRect.right = dividerSize
            } else {
                if (!isFirstItem(parent, view)) outRect.top = 0
                // The last item keeps its bottom border. With footerLine(true) it also reserves
                // the footer strip above that border, because onDraw paints the strip right at the
                // view's bottom.
                if (isLastItem(parent, view)) {
                    //最后一个元素
                    if (footerEnable)
                        outRect.bottom = borderRect.bottom + dividerSize
                } else
                    outRect.bottom = dividerSize
            }
        }
    }


}
