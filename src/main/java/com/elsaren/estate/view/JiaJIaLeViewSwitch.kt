/*
 * Shows an adapter's items one after another, using only two reusable item views inside a
 * ViewSwitcher. setAdapter hooks a data observer, creates both holders and starts a loop on a
 * Handler. Every two seconds the loop calls showNext, which swaps the visible child, binds the
 * next position into it and posts itself again. A whole-data change restarts the loop from
 * position 0, or stops it when no items remain. Detaching from the window ends the loop.
 */
package com.elsaren.estate.view

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ViewSwitcher

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder

class JiaJIaLeViewSwitch : ViewSwitcher {

    /**
     * Created without a Looper, this Handler runs mtask on the thread that built the view.
     */
    private val mhandler: Handler = Handler()
    /**
     * 1500 ms of animation within each 2000 ms pass leaves the shown item still for about 500 ms.
     */
    internal val animDuration: Long = 1500

    /**
     * Holds the two holders under the child indices 0 and 1, since obtainView stores them under
     * childCount before addView. That lets displayedChild select the right one.
     */
    private val holders = SparseArray<RecyclerHolder>()
    private val adapterDataObserver: RecyclerView.AdapterDataObserver

    private val mtask: Runnable
    private var currentPosition: Int = 0
    private var adapter: BaseRecyclerAdapter<*>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The animations are built once, on the first layout, and the listener then unregisters
        // itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val animSet = AnimationSet(true)
                val animAlphaAlphaAnimation = AlphaAnimation(0f, 1f)
                animSet.addAnimation(animAlphaAlphaAnimation)
                Log.e("测试测试", "this.height=${this@JiaJIaLeViewSwitch.height}")
                // ABSOLUTE values are pixels. The new view enters from 130 px below and fades in
                // as it moves up to its place.
                val animtranslate2=TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,130f,
                    TranslateAnimation.ABSOLUTE,0f)
                animSet.addAnimation(animtranslate2)
                animSet.duration = animDuration
                val animSetOut = AnimationSet(true)
                val animAlphaAlphaAnimationOut = AlphaAnimation(1f, 0f)
                animSetOut.addAnimation(animAlphaAlphaAnimationOut)
                // The old view fades out while it moves up to 130 px above its place, so both
                // travel upward.
                val animtranslateOut2 = TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,-130f)
                animSetOut.addAnimation(animtranslateOut2)
                animSetOut.duration = animDuration
                setInAnimation(animSet)
                setOutAnimation(animSetOut)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
            // Only this whole-data callback is overridden, so range notifications do not restart
            // the rotation.
            override fun onChanged() {
                reset()
                if (adapter!!.itemCount > 0) {
                    start()
                } else {
                    stop()
                }
            }
        }

        mtask = object : Runnable {
            override fun run() {
                showNext()
                // Posting the same runnable again schedules the next pass in 2000 ms, until stop
                // removes it.
                mhandler.postDelayed(this, 2000L)
            }
        }
    }

    override fun reset() {
        super.reset()
        this.currentPosition = 0
    }

    fun setAdapter(adapter: BaseRecyclerAdapter<*>) {
        Log.e("测试测试", "setAdapter")
        // Detach from the old adapter so its changes no longer restart this view, and drop its two
        // children so the new adapter's two take their slots.
        if (this.adapter != null) {
            this.adapter!!.unregisterAdapterDataObserver(adapterDataObserver)
            removeAllViews()
        }
        adapter.registerAdapterDataObserver(adapterDataObserver)
        this.adapter = adapter

        // A ViewSwitcher holds no more than two children, hence exactly two views and the earlier
        // removeAllViews.
        this.obtainView()
        this.obtainView()
        reset()
        // Nothing is posted when the adapter is empty, because showNext takes a modulo by
        // itemCount.
        if (adapter.itemCount > 0) {
            start()
        }
    }

    private fun obtainView() {
        val holder = adapter!!.createViewHolder(this, 0)

        holders.put(this.childCount, holder)
        // Item views that have no params fill the width and wrap their height.
        var params: ViewGroup.LayoutParams? = holder.itemView.layoutParams as FrameLayout.LayoutParams?
        if (params == null) {
            params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        this.addView(holder.itemView, params)

    }

    override fun showNext() {
        if (adapter != null) {
            // super.showNext toggles displayedChild between 0 and 1 and animates. The holder at
            // the new index is then bound.
            super.showNext()
            var holder = holders.get(this.displayedChild)
            adapter!!.onBindViewHolder(holder, currentPosition)
            // With 3 items, passes bind positions 0, 1, 2, 0 and so on into the alternating
            // children.
            currentPosition = (currentPosition + 1) % adapter!!.itemCount
        }

    }

    override fun showPrevious() {
        if (adapter != null) {
            super.showPrevious()
            var holder = holders.get(this.displayedChild)
            adapter!!.onBindViewHolder(holder, currentPosition)
            // Binds the current position, then moves back one, going from 0 to itemCount - 1. With
            // 3 items, 0 becomes 2 and 2 becomes 1.
            currentPosition = if (this.currentPosition == 0) adapter!!.itemCount - 1 else (--currentPosition) % adapter!!.itemCount
        }
    }

    /**
     * 开始滚动
     */
    private fun start() {
        // Clearing any queued pass first means a second start never runs two loops.
        stop()
        mhandler.post(mtask)
    }

    /**
     * 停止滚动
     */
    private fun stop() {
        mhandler.removeCallbacks(mtask)
    }

    override fun onDetachedFromWindow() {
        stop()
        Log.e("测试测试", "onDetachedFromWindow")
        // Dropping the observer here stops the adapter from keeping a reference to this view.
        adapter?.unregisterAdapterDataObserver(adapterDataObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Removes the observer only; the loop keeps running until stop is called.
     */
    fun unregisterObserver()
    {
        Log.e("测试测试", "onDetachedFromWindow")
        adapter?.unregisterAdapterDataObserver(adapterDataObserver)
    }
}
