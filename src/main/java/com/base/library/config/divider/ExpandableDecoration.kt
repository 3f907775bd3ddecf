/*
 * Spaces and colours the rows of a list backed by an ExpandableAdapter, used directly or inside a
 * SwipeAdapterWrapper. getItemOffsets sorts each position into a group or a child row. Group rows
 * get only a top gap of groupDivider. Child rows get grid or linear spacing from their
 * childPosition, with borderRect for outer edges. onDraw calls getItemOffsets again for each
 * attached child and fills the item plus its offsets with groupPaint or mPaint. Both paints start
 * at colour 0, which is fully transparent, so nothing shows until a colour setter runs.
 */
package com.base.library.config.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.base.library.adapter.ExpandableAdapter
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper

class ExpandableDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    private var horizontalSpace = 0
    private var verticalSpace = 0

    internal val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    internal val groupPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.color = 0
        mPaint.style = Paint.Style.FILL
        groupPaint.color = 0
        groupPaint.style = Paint.Style.FILL
    }

    /**
     * Holds border widths for the outer edges, not coordinates. getItemOffsets reads them side by
     * side, and setLinearOffset copies them whole.
     */
    internal val borderRect = Rect()

    /**
     * FooterItem底部是否显示线
     */
    internal var footerEnable: Boolean = false

    /**
     * When false, a group row at position 0 gets no top gap, so the list does not open with an
     * empty band.
     */
    internal var groupFirstEnable: Boolean = false

    fun setColor(@ColorRes color: Int): ExpandableDecoration {
        mPaint.color = ContextCompat.getColor(context, color)
        return this
    }

    fun setGroupDividerColor(@ColorRes color: Int): ExpandableDecoration {
        groupPaint.color = ContextCompat.getColor(context, color)
        return this
    }

    fun setBorder(borderLRTB: Int): ExpandableDecoration {
        return setBorder(borderLRTB, borderLRTB, borderLRTB, borderLRTB)
    }

    fun setBorder(borderLeft: Int, borderTop: Int, borderRight: Int, borderBottom: Int): ExpandableDecoration {
        borderRect.set(borderLeft, borderTop, borderRight, borderBottom)
        return this
    }

    fun setDivider(horizontalSpace: Int, verticalSpace: Int): ExpandableDecoration {
        this.horizontalSpace = horizontalSpace
        this.verticalSpace = verticalSpace
        return this
    }

    fun setDivider(dividerLRTB: Int): ExpandableDecoration {
        horizontalSpace = dividerLRTB
        verticalSpace = dividerLRTB
        return this
    }

    /**
     * group线高度
     */
    private var groupDivider: Int = 0

    fun setGroupDivider(divider: Int): ExpandableDecoration {
        groupDivider = divider
        return this
    }

    fun footerLine(enable: Boolean): ExpandableDecoration {
        footerEnable = enable
        return this
    }

    fun groupFirstLine(enable: Boolean): ExpandableDecoration {
        groupFirstEnable = enable
        return this
    }

    /**
     * 是否第一行
     */
    private fun isFirstRow(childPosition: Int, spanCount: Int): Boolean {
        return childPosition < spanCount
    }

    /**
     * 是否最后一行
     */
    private fun isLastRow(childPosition: Int, spanCount: Int, childCount: Int): Boolean {
        // Example: 7 children in 3 columns leave remainder 1, so positions 6 and up form the last
        // row. 6 children leave remainder 0, so positions 3 to 5 do. With 0 children every
        // position counts as last.
        var childCount = childCount
        val remainder = childCount % spanCount
        childCount -= if (remainder != 0) remainder else spanCount
        return childPosition >= childCount
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            var adapter: ExpandableAdapter<Any?>
            /** 考虑SwipeMenu所以需要取wrapper里面的 */
            var position = parent.getChildAdapterPosition(view)
            // Rows added by the wrapper as header or footer are not painted, and the position is
            // shifted to index the wrapped adapter.
            if (parent.adapter is SwipeAdapterWrapper) {
                val swipe = parent.adapter as SwipeAdapterWrapper
                if (position < swipe.headerItemCount || position >= swipe.itemCount - swipe.footerItemCount) continue
                position -= swipe.headerItemCount
                adapter = swipe.originAdapter as ExpandableAdapter<Any?>
            } else {
                adapter = parent.adapter as ExpandableAdapter<Any?>
            }
            //画布四个边的位置
            val rect = Rect()
            // Offsets are recomputed for each view, so the painted area matches what
            // getItemOffsets reserves.
            getItemOffsets(rect, view, parent, state)
            val left = view.left - rect.left
            val top = view.top - rect.top
            val right = view.right + rect.right
            val bottom = view.bottom + rect.bottom


            if (adapter.isGroupPosition(position)) {
                //头部画笔，如果需要dash可换成其它
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), groupPaint)
                continue
            }
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        // GridLayoutManager extends LinearLayoutManager, so both pass. Any other manager leaves
        // every offset at zero.
        if (layoutManager !is LinearLayoutManager) return
        val adapter = parent.adapter
        val position = parent.getChildAdapterPosition(view)
        val childCount: Int
        var childPosition: Int
        // Both this branch and the wrapper branch below yield childPosition and the group's
        // childCount. Any other adapter reaches the throw.
        if (adapter is ExpandableAdapter<*>) {
            if (adapter.isGroupPosition(position)) {
                // The very first row skips the group gap unless groupFirstEnable is on.
                outRect.top = if (position != 0 || groupFirstEnable) groupDivider else 0
                return
            }
            val groupPosition = adapter.getGroupPosition(position)
            childPosition = adapter.getChildPosition(position)
            childCount = adapter.getChildCount(groupPosition)
        } else {
            if (adapter is SwipeAdapterWrapper && adapter.originAdapter is ExpandableAdapter<*>) {
                if (position < adapter.headerItemCount || position >= adapter.itemCount - adapter.footerItemCount) return
                @Suppress("UNCHECKED_CAST")
                val expandAdapter = adapter.originAdapter as ExpandableAdapter<Any>
                val innerPosition = position - adapter.headerItemCount
                if (expandAdapter.isGroupPosition(innerPosition)) {
                    outRect.top = if (innerPosition != 0 || groupFirstEnable) groupDivider else 0
                    return
                }
                val groupPosition = expandAdapter.getGroupPosition(innerPosition)
                childPosition = expandAdapter.getChildPosition(innerPosition)
                childCount = expandAdapter.getChildCount(groupPosition)
            } else throw RuntimeException("ExpandableDecoration需要ExpandableAdapter使用")
        }
        if (layoutManager is GridLayoutManager && layoutManager.spanCount >= 2) {
            val spanCount = layoutManager.spanCount
            val column = childPosition % spanCount
            // This spreads the spacing so every cell gives up the same width. Example: spanCount 3
            // and horizontalSpace 30 give mGap 20. Columns 0, 1 and 2 then get left/right of 0/20,
            // 10/10 and 20/0, so each inner gap is 30.
            val mGap = (spanCount - 1) * horizontalSpace / spanCount
            outRect.left = column * (horizontalSpace - mGap)
            outRect.right = mGap - outRect.left
            outRect.bottom = verticalSpace
            val lastColumn = spanCount - 1
            // First and last rows are judged from childPosition and childCount as the adapter
            // reports them, not from the whole list.
            if (isFirstRow(childPosition, spanCount)) outRect.top = borderRect.top
            if (isLastRow(childPosition, spanCount, childCount)) outRect.bottom = borderRect.bottom
            // Outer left and right borders are added only with exactly two columns.
            if (spanCount == 2) {
                if (column == 0) outRect.left += borderRect.left
                if (column == lastColumn) outRect.right += borderRect.right
            }
            return
        }
        setLinearOffset(outRect, childPosition, childCount)
    }

    private fun setLinearOffset(outRect: Rect, childPosition: Int, childCount: Int) {
        // Every linear child starts with all four border widths, so left, right and top equal
        // borderRect on each row.
        outRect.set(borderRect)
        if (isFirstRow(childPosition, 1)) outRect.bottom = verticalSpace
        // Example: a group with one child meets both checks. Its bottom is verticalSpace, or
        // borderRect.bottom plus verticalSpace when footerEnable is on. With more children, the
        // last keeps borderRect.bottom when footerEnable is off.
        if (isLastRow(childPosition, 1, childCount)) {
            if (footerEnable) outRect.bottom = borderRect.bottom + verticalSpace
        } else outRect.bottom = verticalSpace
    }

}
