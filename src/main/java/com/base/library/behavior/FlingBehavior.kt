/*
 * Stops an app bar fling when the user touches down or a new nested scroll starts, by reaching the
 * parent behavior's fling runnable and scroller through reflection. The behavior keeps two flags
 * across callbacks: isFlinging is set when a fling-type pre-scroll arrives, and closeFlinging is
 * set when a touch event is intercepted while that fling runs. While closeFlinging holds,
 * pre-scroll stops the scrolling target and nested scroll is not passed to the parent behavior.
 * Both flags reset when a fling-type nested scroll stops.
 */
package com.base.library.behavior

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import android.widget.ScrollView
import com.base.library.getLogTag
import com.base.library.utils.LogUtil
import java.lang.reflect.Field

class FlingBehavior : AppBarLayout.Behavior {
    val TAG = getLogTag(this)
    /**
     * Nested scroll type value for non-touch (fling) input; touch scrolls arrive with 0.
     */
    private val TYPE_FLING = 1

    private var isFlinging: Boolean = false
    /**
     * Read by onNestedPreScroll and onNestedScroll to cut off a fling that was interrupted by
     * touch.
     */
    private var closeFlinging: Boolean = false

    constructor() : super()

    /**
     * Needed so the behavior can be inflated from a layout_behavior attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @Throws(NoSuchFieldException::class)
    private fun getFlingRunnableField(): Field {
        try {
            // Looks for the prefixed field name two classes up, then the unprefixed name three
            // classes up; if both lookups miss, NoSuchFieldException reaches the caller.
            return this.javaClass.superclass.superclass.getDeclaredField("mFlingRunnable")
        } catch (e: NoSuchFieldException) {
            return this.javaClass.superclass.superclass.superclass.getDeclaredField("flingRunnable")
        }

    }

    @Throws(NoSuchFieldException::class)
    private fun getScrollerField(): Field {
        try {
            // Same two-step lookup as the fling runnable field, applied to the scroller.
            return this.javaClass.superclass.superclass.getDeclaredField("mScroller")
        } catch (e: NoSuchFieldException) {
            return this.javaClass.superclass.superclass.superclass.getDeclaredField("scroller")
        }

    }

    private fun stopAppbarLayoutFling(appBarLayout: AppBarLayout) {
        try {
            // 反射获取 HeaderBehavior 的 flingRunnable 属性
            val mFlingRunnableField = getFlingRunnableField()
            // 反射获取 HeaderBehavior 的 scroller 属性
            val mOverScrollerField = getScrollerField()
            // The fields are not public, so access must be opened before get and set.
            mFlingRunnableField!!.isAccessible = true
            mOverScrollerField!!.isAccessible = true

            val flingRunnable = mFlingRunnableField.get(this) as Runnable?
            val overScroller = mOverScrollerField.get(this) as OverScroller?
            if (flingRunnable != null) {
                LogUtil.i(TAG, "存在flingRunnable")
                // 如果 flingRunnable 不为空，则通过 removeCallbacks 方法停止 Appbarlayout 的滚动
                appBarLayout.removeCallbacks(flingRunnable)
                // Nulls the field so it no longer references the runnable just removed from the
                // view.
                mFlingRunnableField.set(this, null)
            }
            // Only a scroller that is still animating is aborted.
            if (overScroller != null && !overScroller.isFinished) {
                // 如果 overScroller 不为空，则通过 abortAnimation 方法停止 Appbarlayout 的滚动
                overScroller.abortAnimation()
            }
        } catch (e: NoSuchFieldException) {
            // Lookup or access failures are only logged, and any running fling is left as it is.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        // Reset on every intercepted event, so closeFlinging is true only if a fling was under way
        // when this event came in.
        closeFlinging = false
        if (isFlinging) {
            closeFlinging = true
        }
        //按下时，我们停止 Appbarlayout 的滑动
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            stopAppbarLayoutFling(child)
            LogUtil.i(getLogTag(this), "onInterceptTouchEvent(DOWN): appbarTotalScrollRange=" + child.totalScrollRange)
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View
                                     , target: View, nestedScrollAxes: Int, type: Int): Boolean {
        LogUtil.i(TAG, "onStartNestedScroll(parent:" + getLogTag(parent) + ", child:" + getLogTag(child) + ", directTargetChild:" + getLogTag(directTargetChild) + ", target:" + getLogTag(target) + ", nestedScrollAxes:" + nestedScrollAxes + ", type:" + type + ")")
        // A new nested scroll also halts a running app bar fling before the parent decides whether
        // to accept it.
        stopAppbarLayoutFling(child)
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    /**
     * 重写的关键地方
     */
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View
                                               , dx: Int, dy: Int, consumed: IntArray, type: Int) {
        LogUtil.i(TAG, "onNestedPreScroll(parent:" + getLogTag(coordinatorLayout) + ", child:" + getLogTag(abl) + ", target:" + getLogTag(target) + ", dx:" + dx + ", dy:" + dy + ", consumed:" + getLogTag(consumed) + ", type:" + type + ")")
        if (type == TYPE_FLING) {
            isFlinging = true
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type)
        // After the parent has consumed its share, the scrolling target itself is stopped so the
        // fling stops feeding scroll; smoothScrollBy(0, 0) replaces a running scroll with a
        // zero-distance one.
        if (closeFlinging) {
            if (target is RecyclerView) {
                target.stopScroll()
            } else if (target is ScrollView) {
                target.smoothScrollBy(0, 0)
            } else if (target is NestedScrollView) {
                target.smoothScrollBy(0, 0)
            }
        }
    }

    override fun onNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int
                                , dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        LogUtil.i(TAG, "onNestedScroll(parent:" + getLogTag(parent) + ", child:" + getLogTag(child) + ", target:" + getLogTag(target) + ", dxConsumed:" + dxConsumed + ", dyConsumed:" + dyConsumed + ", dxUnconsumed:" + dxUnconsumed + ", dyUnconsumed:" + dyUnconsumed + ", type:" + type + ")")
        // While a fling is being closed, leftover unconsumed scroll is dropped so the app bar does
        // not move with it.
        if (!closeFlinging)
            super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onStopNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(parent, child, target, type)
        // The flags are cleared only when a fling-type nested scroll ends; a touch-type stop
        // leaves them unchanged.
        if (type == TYPE_FLING) {
            isFlinging = false
            closeFlinging = false
        }
        LogUtil.i(TAG, "onStopNestedScroll(parent:" + getLogTag(parent) + ", child:" + getLogTag(child) + ", target:" + getLogTag(target) + ", type:" + type + ")")
    }
}
