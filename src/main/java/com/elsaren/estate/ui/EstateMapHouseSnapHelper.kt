/*
 * Extends PagerSnapHelper so that each time a fling settles on a new in-range page,
 * SnapPositionRunnable runs for that page 200 ms later. The snap position itself is returned
 * unchanged on every path, so only the side effect is filtered.
 */
package com.elsaren.estate.ui

import android.os.Handler
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

class EstateMapHouseSnapHelper(private val ui: EstateMapHouseUI) : PagerSnapHelper() {
    private val handler: Handler = Handler()
    /**
     * The lambda reads position when it runs, not when it is created, so the page stored most
     * recently is the one used.
     */
    private val runnable: Runnable = Runnable { SnapPositionRunnable(ui, position).run() }
    var position: Int? = null

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)

        // Out-of-range results, such as a negative position when no snap target is found, are
        // returned without scheduling anything.
        if (position < 0 || position >= ui.newHouseAdapter.itemCount) {
            return position
        }

        if (this.position != null && this.position == position) {
            return position
        }

        // Only react to a new page, and wait briefly so quick flings are coalesced
        this.position = position
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 200)

        return position
    }
}
