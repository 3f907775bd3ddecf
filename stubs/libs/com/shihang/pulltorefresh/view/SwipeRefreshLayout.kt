// Stand-in for com.shihang.pulltorefresh.view.SwipeRefreshLayout of the com.shihang pull-to-refresh library
// (not served by Maven Central), built on the support library's SwipeRefreshLayout.
package com.shihang.pulltorefresh.view

import android.content.Context
import android.util.AttributeSet
import android.support.v4.widget.SwipeRefreshLayout as SupportSwipeRefreshLayout

open class SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SupportSwipeRefreshLayout(context, attrs) {

    /** The listener type callers name through this class; any support listener is accepted as well. */
    fun interface OnRefreshListener : SupportSwipeRefreshLayout.OnRefreshListener

    private var refreshListener: SupportSwipeRefreshLayout.OnRefreshListener? = null

    override fun setOnRefreshListener(listener: SupportSwipeRefreshLayout.OnRefreshListener?) {
        refreshListener = listener
        super.setOnRefreshListener(listener)
    }

    /**
     * Shows or hides the refresh indicator from code. With [notify] a start also runs the refresh listener, as a pull
     * by hand does.
     */
    fun pullRefreshing(refreshing: Boolean, notify: Boolean) {
        isRefreshing = refreshing
        if (refreshing && notify) refreshListener?.onRefresh()
    }

    /** The refresh has ended, with or without success: the indicator goes away and the next pull can start. */
    fun setRefreshResult(@Suppress("UNUSED_PARAMETER") success: Boolean) {
        isRefreshing = false
    }
}
