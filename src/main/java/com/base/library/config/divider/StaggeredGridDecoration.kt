/*
 * Spaces the items of a staggered grid, or of any list it is attached to, with fixed pixel insets,
 * and draws nothing itself. setSizeDp converts both gaps from dp. getItemOffsets gives every
 * content item half the horizontal gap on each side and the full vertical gap below, while
 * SwipeAdapterWrapper headers and footers keep the zero offsets set by the base call.
 */
package com.base.library.config.divider

import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.base.library.utils.DisplayUtil
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper

/**
 * 流式布局 分割线设置
 */
class StaggeredGridDecoration : RecyclerView.ItemDecoration() {
    /**
     * Both gaps are stored in pixels.
     */
    private var horizontalSpace: Int = 0
    private var verticalSpace: Int = 0
    internal val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        dividerPaint.color = 0
        dividerPaint.style = Paint.Style.FILL
        bgPaint.color = 0
        bgPaint.style = Paint.Style.FILL
    }
    /**
     * 设置分割线的尺寸
     * @param horizontalSpace 水平分割线的宽度
     * @param verticalSpace 垂直分割线的高度
     */
    fun setSizeDp(horizontalSpace: Float, verticalSpace: Float): StaggeredGridDecoration {
        this@StaggeredGridDecoration.horizontalSpace = DisplayUtil.dp2px(horizontalSpace)
        this@StaggeredGridDecoration.verticalSpace = DisplayUtil.dp2px(verticalSpace)
        return this@StaggeredGridDecoration
    }



    /**
     * 获取偏移量
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        val position = parent.getChildAdapterPosition(view)
        if (adapter is SwipeAdapterWrapper) {
            val wrapper = adapter
            val headerItemCount = wrapper.headerItemCount
            val footerItemCount = wrapper.footerItemCount
            val itemCount = wrapper.itemCount
            if (headerItemCount > position
                    || position >= itemCount - footerItemCount)
                return
            //如果有addHeader
            if (wrapper.headerItemCount > 0) {//SwipeAdapterWrapper 无法从外管理多类型
            }
        }
        // The halving uses integer division: a 5 px horizontal gap gives 2 px per side, so
        // neighbors end up 4 px apart, and the outer edges of the grid also get half a gap each.
        outRect.left = horizontalSpace / 2
        outRect.right = horizontalSpace / 2
        outRect.bottom = verticalSpace


    }


}
