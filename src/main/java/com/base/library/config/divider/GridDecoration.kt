/*
 * Sizes and paints the gaps of a grid RecyclerView, building on the linear divider behavior it
 * extends. The setters store pixel gap widths and reuse the parent's border rectangle and divider
 * paint. getItemOffsets turns a child's content position into left, right, top and bottom insets.
 * onDraw fills each child's bounds plus those insets with the divider color, so the gaps show that
 * color. Positions and counts are first stripped of SwipeAdapterWrapper headers and footers and of
 * AdapterSupplement headers, so every row and column test works on content indices, and a
 * single-span GridLayoutManager is handed back to the linear behavior.
 */
package com.base.library.config.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.base.library.utils.DisplayUtil
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper

/**
 * 网格视图 分割线设置
 */
class GridDecoration(private val context: Context) : LinearDecoration(context) {
    /**
     * Gap between neighboring cells across the span direction, in pixels; getItemOffsets splits it
     * between the two cells on either side.
     */
    private var horizontalSpace: Int = 0
    /**
     * Gap below each cell, in pixels; in the first and last rows the border top and bottom replace
     * the matching offsets.
     */
    private var verticalSpace: Int = 0

    /**
     * The overrides only narrow the return type, so chained calls can still reach GridDecoration's
     * own setters.
     */
    override fun setColor(dividerColor: String): GridDecoration {
        super.setColor(dividerColor)
        return this
    }

    override fun setColor(dividerColor: Int): GridDecoration {
        super.setColor(dividerColor)
        return this
    }

    override fun setBorder(borderSize: Int): GridDecoration {
        super.setBorder(borderSize, borderSize, borderSize, borderSize)
        return this
    }

    override fun setBorder(borderLeft: Int, borderTop: Int, borderRight: Int, borderBottom: Int): GridDecoration {
        super.setBorder(borderLeft, borderTop, borderRight, borderBottom)
        return this
    }


    /**
     * 设置分割线的尺寸
     * @param horizontalSpace 水平分割线的宽度
     * @param verticalSpace 垂直分割线的高度
     */
    fun setSize(horizontalSpace: Float, verticalSpace: Float): GridDecoration {
        this@GridDecoration.horizontalSpace = DisplayUtil.dp2px(horizontalSpace)
        this@GridDecoration.verticalSpace = DisplayUtil.dp2px(verticalSpace)
        // Also stores the vertical gap as the linear divider size, which the parent uses when the
        // grid has a single span.
        super.setDivider(this@GridDecoration.verticalSpace)
        return this@GridDecoration
    }

    /**
     * 设置具体的间隔大小 单位像素
     * @param horizontalSpace 水平分割线的宽度
     * @param verticalSpace 垂直分割线的高度
     */
    fun setDivider(horizontalSpace: Int, verticalSpace: Int): GridDecoration {
        // Same as setSize, but the values are already in pixels; the vertical gap again doubles as
        // the single-span divider size.
        super.setDivider(verticalSpace)
        this.horizontalSpace = horizontalSpace
        this.verticalSpace = verticalSpace
        return this
    }


    /**
     * 获取位置
     */
    private fun getGridPosition(parent: RecyclerView, view: View): Int {
        // Rebases the adapter position onto content. The wrapper's header count is removed first,
        // then the AdapterSupplement header count if the wrapped or direct adapter is one.
        // Example: with 1 wrapper header and 2 supplement headers, adapter position 5 becomes 2.
        var position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        val headerCount: Int
        if (adapter is SwipeAdapterWrapper) {
            val wrapper = adapter
            position -= wrapper.headerItemCount
            if (wrapper.originAdapter !is AdapterSupplement) return position
            headerCount = (wrapper.originAdapter as AdapterSupplement).headerCount
        } else {
            if (adapter !is AdapterSupplement) return position
            headerCount = adapter.headerCount
        }
        position -= headerCount
        return position
    }

    /**
     * 获取数量
     */
    private fun getGridItemCount(parent: RecyclerView): Int {
        // Counts content items only, to match getGridPosition. A wrapper's own headers and footers
        // are excluded by asking the wrapped adapter. A missing adapter throws in the last branch.
        val adapter = parent.adapter
        val count: Int
        if (adapter is SwipeAdapterWrapper) {
            count = if (adapter.originAdapter is AdapterSupplement) {
                val supplementAdapter = adapter.originAdapter as AdapterSupplement
                supplementAdapter.contentCount
            } else {
                adapter.originAdapter.itemCount
            }
        } else if (adapter is AdapterSupplement) {
            count = adapter.contentCount
        } else {
            count = adapter!!.itemCount
        }
        return count
    }

    /**
     * 是否为第一排 或 第一列
     */
    private fun isFirstRow(isVertical: Boolean, parent: RecyclerView, view: View): Boolean {
        val position = getGridPosition(parent, view)
        val manager = parent.layoutManager as GridLayoutManager
        val spanCount = manager.spanCount
        // Vertical grids fill each row first, so the first row is content indices 0 to
        // spanCount-1. Horizontal grids fill each column first, so the first row holds the
        // multiples of spanCount, e.g. 0, 3 and 6 with three spans.
        return if (isVertical) return position < spanCount//通过获取该View的位置和所占的比例判断是否为第一行
        else position % spanCount == 0//通过是否已spanCount整除判断是否为第一列
    }

    /**
     * 是否为最后一排 或 最后一列
     */
    private fun isLastRow(isVertical: Boolean, parent: RecyclerView, view: View): Boolean {
        val manager = parent.layoutManager as GridLayoutManager
        val spanCount = manager.spanCount
        val position = getGridPosition(parent, view)
        val itemCount = getGridItemCount(parent)
        if (isVertical) {//如果是垂直布局就是判断是不是最后一排
            val lastCount = if (itemCount % spanCount == 0) spanCount else itemCount % spanCount// 如果最后一排没占满就按实际占的格子数算
            // Example: 8 items over 3 spans leaves a remainder of 2, so only indices 6 and 7 are
            // in the last row; with 9 items lastCount is 3 and the row is indices 6 to 8.
            return position >= itemCount - lastCount
        }
        //通过是否已spanCount整除判断是否为最后列
        return position % spanCount == spanCount - 1
    }

    /**
     * 是否为第一排 或 第一列
     */
    private fun isFirstColumn(isVertical: Boolean, parent: RecyclerView, view: View): Boolean {
        val position = getGridPosition(parent, view)
        val manager = parent.layoutManager as GridLayoutManager
        val spanCount = manager.spanCount
        // Mirror of isFirstRow with the orientations swapped: a vertical grid tests the span
        // index, and a horizontal grid tests the first spanCount indices, which fill the first
        // column.
        return if (isVertical) return position % spanCount == 0//通过是否已spanCount整除判断是否为第一列
        else position < spanCount//通过获取该View的位置和所占的比例判断是否为第一行
    }

    /**
     * 是否为最后一排 或 最后一列
     */
    private fun isLastColumn(isVertical: Boolean, parent: RecyclerView, view: View): Boolean {
        val manager = parent.layoutManager as GridLayoutManager
        val spanCount = manager.spanCount
        val position = getGridPosition(parent, view)
        val itemCount = getGridItemCount(parent)
        // Horizontal example: 7 items over 3 spans matches position >= 6. When itemCount is a
        // multiple of spanCount the last spanCount positions match.
        return if (isVertical) {
            position % spanCount == spanCount - 1//通过是否已spanCount整除判断是否为最后列
        } else position >= itemCount - (if (itemCount % spanCount == 0) spanCount else itemCount % spanCount)//在分割线这里只需计算最后一列的views


    }

    /**
     * Item decorations draw beneath the item views, so filling each cell plus its offsets leaves
     * the divider color visible only in the gaps and borders around opaque items.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager
        if (manager is GridLayoutManager) {
            // The linear strips cast the manager to LinearLayoutManager, which GridLayoutManager
            // satisfies.
            if (manager.spanCount == 1) {//如果只有一列 按照一列处理
                super.onDraw(c, parent, state)
                return
            }
        }
        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val view = parent.getChildAt(i)
            val adapter = parent.adapter
            val position = parent.getChildAdapterPosition(view)
            if (adapter is SwipeAdapterWrapper) {
                val itemCount = adapter.itemCount
                var headerItemCount = adapter.headerItemCount
                var footerItemCount = adapter.footerItemCount
                // footerItemCount is reused as the adapter position of the first footer, so
                // wrapper headers and footers get no fill.
                footerItemCount = itemCount - footerItemCount
                if (position < headerItemCount || position >= footerItemCount) continue
            }
            val rect = Rect()
            // Reusing getItemOffsets makes the painted area match exactly the space reserved
            // around this child.
            getItemOffsets(rect, view, parent, state)

            val left = view.left - rect.left
            val top = view.top - rect.top
            val right = view.right + rect.right
            val bottom = view.bottom + rect.bottom
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), dividerPaint)
        }


    }

    /**
     * The parent call has already filled outRect with the linear border-and-divider values, and
     * any early return below keeps whatever it set.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val manager = parent.layoutManager
        if (manager is GridLayoutManager) {//是网格视图
            if (manager.spanCount == 1) {//如果只有一列 按照一列处理
                super.getItemOffsets(outRect, view, parent, state)
                return
            }
            var itemCount: Int
            var position: Int
            var adapter: RecyclerView.Adapter<*>
            // Throws if no adapter is attached.
            adapter = parent.adapter!!
            itemCount = adapter.itemCount
            position = parent.getChildAdapterPosition(view)
            if (adapter is SwipeAdapterWrapper) {
                val headerItemCount = adapter.headerItemCount
                var footerItemCount = adapter.footerItemCount
                footerItemCount = itemCount - footerItemCount
                // Wrapper headers and footers get no grid spacing; the position and item count are
                // then rebased onto the wrapped adapter.
                if (position < headerItemCount
                        || position >= footerItemCount)
                    return
                position -= headerItemCount
                adapter = adapter.originAdapter
                itemCount = adapter.itemCount
            }
            if (adapter is AdapterSupplement) {
                val supplementAdapter = adapter
                val headerCount = supplementAdapter.headerCount
                val count = supplementAdapter.contentCount + headerCount
                // Supplement headers and anything after the content are skipped the same way,
                // which leaves position as a content index and itemCount as the content count.
                if (position < headerCount || position >= count) return
                position -= headerCount
                itemCount = supplementAdapter.contentCount
            }
            var isVertical = false
            if (manager.orientation == GridLayoutManager.VERTICAL) {
                isVertical = true
            }
            // Every cell reserves the vertical gap below it; the outer rows are adjusted further
            // down.
            outRect.bottom = verticalSpace
            var spanCount = manager.spanCount
            // In a horizontal grid spanCount becomes the per-row item count. Example: 10 items
            // over 3 spans gives (10 + 2) / 3 = 4.
            if (!isVertical) spanCount = (itemCount + spanCount - 1) / spanCount//横向滚动 计算单排跨度
            val all_horizontalSpace = horizontalSpace * (spanCount - 1)
            // Each cell gives up relSpace pixels in total, so all cells keep the same width.
            // Example: a vertical grid with 3 spans and horizontalSpace 30 gives a total of 60 and
            // relSpace 20. Column 0 gets left 0 and right 20, column 1 left 10 and right 10,
            // column 2 left 20 and right 0, so each gap is 30. Integer division can drop pixels
            // when the total does not divide evenly.
            val relSpace = all_horizontalSpace / spanCount
            // In a horizontal grid the column index is the position divided by the layout's real
            // spanCount, because items fill a column's spans before moving on.
            outRect.left = (if (isVertical) position % spanCount else position / manager.spanCount) * (horizontalSpace - relSpace)
            outRect.right = relSpace - outRect.left

            // The outer left and right borders are added on top of the gap split only for
            // horizontal grids, grids of at most two spans, or equal left and right borders;
            // otherwise a vertical grid gets no side borders.
            if (!isVertical || spanCount <= 2 || borderRect.left == borderRect.right)
            {
                if (isFirstColumn(isVertical, parent, view)) {
                    outRect.left += borderRect.left
                }
                if (isLastColumn(isVertical, parent, view)) {
                    outRect.right += borderRect.right
                }
            }
            // The top and bottom borders replace, rather than add to, the top offset and the
            // vertical gap of the outer rows.
            if (isFirstRow(isVertical, parent, view)) outRect.top = borderRect.top
            if (isLastRow(isVertical, parent, view)) outRect.bottom = borderRect.bottom
        } else {
            // Any other layout manager gets the gaps on the right and bottom of every item.
            outRect.set(0, 0, horizontalSpace, verticalSpace)
        }
    }

}
