/*
 * Makes a touch stop any fling in progress, both the app bar's own fling and the fling of the
 * scrolling child. Fling-type pre-scrolls set isFlinging. Touches that arrive while it is set
 * raise closeFlinging, which makes the pre-scroll hook halt the target view and the nested-scroll
 * hook skip the parent. A fling-type stop clears both flags. The app bar's own fling is ended
 * through reflection on every touch down and at every nested scroll start.
 */
package com.fensator.app.behavior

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
import com.base.library.logTag
import com.base.library.utils.LogUtil
import java.lang.reflect.Field

class FlingBehavior : AppBarLayout.Behavior {

    /**
     * Set by a fling-type pre-scroll and cleared only by a fling-type stop, so it stays true for
     * the whole fling.
     */
    private var isFlinging = false
    /**
     * Recomputed on each intercepted touch event, and true only if a fling was running when that
     * event arrived.
     */
    private var closeFlinging = false

    val TAG = logTag
    /**
     * Compared with the nested-scroll type argument, where 1 is ViewCompat's non-touch type, the
     * type flings report.
     */
    private val TYPE_FLING = 1

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // 通过反射取得父类中的 fling 任务字段（兼容不同版本的字段名）
    private fun getFlingRunnableField(): Field {
        // Looks two classes above this one first, then three. If neither name exists, the second
        // lookup's NoSuchFieldException leaves this method and is caught in stopAppbarLayoutFling.
        return try {
            javaClass.superclass.superclass.getDeclaredField("mFlingRunnable")
        } catch (e: NoSuchFieldException) {
            javaClass.superclass.superclass.superclass.getDeclaredField("flingRunnable")
        }
    }

    /**
     * Uses the same two-level, then three-level lookup as getFlingRunnableField, here for the
     * scroller that drives the inherited fling.
     */
    private fun getScrollerField(): Field {
        return try {
            javaClass.superclass.superclass.getDeclaredField("mScroller")
        } catch (e: NoSuchFieldException) {
            javaClass.superclass.superclass.superclass.getDeclaredField("scroller")
        }
    }

    /**
     * Ends the inherited fling by removing the pending runnable from the view's queue, nulling the
     * field so the parent sees no fling, and aborting the scroller if it is still running. Only
     * missing-field and access errors are caught; they are printed and the fling is left running.
     */
    private fun stopAppbarLayoutFling(appBarLayout: AppBarLayout) {
        try {
            val mFlingRunnableField = getFlingRunnableField()
            val mScrollerField = getScrollerField()
            // The fields are private to the parent classes, so without this get and set throw
            // IllegalAccessException.
            mFlingRunnableField.isAccessible = true
            mScrollerField.isAccessible = true

            val mFlingRunnable = mFlingRunnableField.get(this) as Runnable?
            val mScroller = mScrollerField.get(this) as OverScroller?
            if (mFlingRunnable != null) {
                LogUtil.i(TAG, "存在flingRunnable")
                appBarLayout.removeCallbacks(mFlingRunnable)
                mFlingRunnableField.set(this, null)
            }
            if (mScroller != null && !mScroller.isFinished)
                mScroller.abortAnimation()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        // Example: an event arriving while isFlinging is true sets this to true, and the first
        // event after a fling-type stop sets it back to false.
        closeFlinging = false
        if (isFlinging)
            closeFlinging = true
        // Only a press stops the app bar's fling; moves and ups just update closeFlinging.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            stopAppbarLayoutFling(child)
            LogUtil.i(logTag, "onInterceptTouchEvent(DOWN): appbarTotalScrollRange=${child.totalScrollRange}")
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        LogUtil.i(TAG, "onStartNestedScroll(parent:${parent.logTag}, child:${child.logTag}, directTargetChild:${directTargetChild.logTag}, target:${target.logTag}, nestedScrollAxes:$nestedScrollAxes, type:$type)")
        stopAppbarLayoutFling(child)
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    override fun onNestedPreScroll(parent: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        LogUtil.i(TAG, "onNestedPreScroll(parent:${parent.logTag}, child:${child.logTag}, target:${target.logTag}, dx:$dx, dy:$dy, consumed:${consumed.logTag}, type:$type)")
        if (type == TYPE_FLING)
            isFlinging = true
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type)
        // Runs after super so the app bar still consumes this step. It then stops the scrolling
        // view: a RecyclerView through stopScroll, and either scroll view through a zero-distance
        // smooth scroll that replaces the running fling. Other target types keep scrolling.
        if (closeFlinging)
            when (target) {
                is RecyclerView -> target.stopScroll()
                is ScrollView -> target.smoothScrollBy(0, 0)
                is NestedScrollView -> target.smoothScrollBy(0, 0)
            }
    }

    override fun onNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        LogUtil.i(TAG, "onNestedScroll(parent:${parent.logTag}, child:${child.logTag}, target:${target.logTag}, dxConsumed:$dxConsumed, dyConsumed:$dyConsumed, dxUnconsumed:$dxUnconsumed, dyUnconsumed:$dyUnconsumed, type:$type)")
        // While a touch is cancelling the fling, leftover distance is not passed to the parent, so
        // the app bar does not move from it.
        if (closeFlinging) return
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onStopNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(parent, child, target, type)
        // Touch-type stops leave the flags as they are; only the end of a fling resets them.
        if (type == TYPE_FLING) {
            isFlinging = false
            closeFlinging = false
        }
        LogUtil.i(TAG, "onStopNestedScroll(parent:${parent.logTag}, child:${child.logTag}, target:${target.logTag}, type:$type)")
    }
}
