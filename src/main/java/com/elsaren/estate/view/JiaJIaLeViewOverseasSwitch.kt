/*
 * Cycles through an adapter's items using only two item views, binding the next item into
 * whichever one slides into sight. setAdapter registers a data observer, builds the two holders
 * and posts a loop on a Handler. Each pass of the loop calls showNext, which flips the visible
 * child, binds the next position into it and posts itself again two seconds later. A full data
 * change restarts from position 0, or stops the loop when the adapter is empty. Leaving the window
 * cancels the loop.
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

class JiaJIaLeViewOverseasSwitch : ViewSwitcher {

    /**
     * A Handler made with no Looper uses the Looper of the thread that builds it, so mtask and its
     * showNext calls run on that thread.
     */
    private val mhandler: Handler = Handler()
    /**
     * Each animation takes 1500 ms of the 2000 ms loop period, so the new item rests for about 500
     * ms before the next switch.
     */
    internal val animDuration: Long = 1500

    /**
     * Keyed by child index 0 and 1, because obtainView records childCount before adding.
     * displayedChild therefore finds the holder of the view now shown.
     */
    private val holders = SparseArray<RecyclerHolder>()
    private val adapterDataObserver: RecyclerView.AdapterDataObserver

    private val mtask: Runnable
    private var currentPosition: Int = 0
    private var adapter: BaseRecyclerAdapter<*>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The animations are set on the first layout pass only, and the listener then removes
        // itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val animSet = AnimationSet(true)
                val animAlphaAlphaAnimation = AlphaAnimation(0f, 1f)
                animSet.addAnimation(animAlphaAlphaAnimation)
                Log.e("测试测试", "this.height=${this@JiaJIaLeViewOverseasSwitch.height}")
                // ABSOLUTE values are pixels. The incoming view starts 70 px below its place and
                // rises to 0 while it fades in.
                val animtranslate2=TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,70f,
                    TranslateAnimation.ABSOLUTE,0f)
                animSet.addAnimation(animtranslate2)
                animSet.duration = animDuration
                val animSetOut = AnimationSet(true)
                val animAlphaAlphaAnimationOut = AlphaAnimation(1f, 0f)
                animSetOut.addAnimation(animAlphaAlphaAnimationOut)
                // The outgoing view rises to 70 px above its place while it fades out, so both
                // views move upward together.
                val animtranslateOut2 = TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,0f,
                    TranslateAnimation.ABSOLUTE,-70f)
                animSetOut.addAnimation(animtranslateOut2)
                animSetOut.duration = animDuration
                setInAnimation(animSet)
                setOutAnimation(animSetOut)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
            // Only the whole-data onChanged is overridden. Range notifications such as item
            // inserts leave the rotation running as it is.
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
                // Posting this same runnable again gives one pass every 2000 ms until stop removes
                // it.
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

        // A ViewSwitcher takes at most two children. That is why exactly two are made here and the
        // old ones are removed first.
        this.obtainView()
        this.obtainView()
        reset()
        // The loop is started only when there are items, because the modulo in showNext needs an
        // itemCount above zero.
        if (adapter.itemCount > 0) {
            start()
        }
    }

    private fun obtainView() {
        val holder = adapter!!.createViewHolder(this, 0)

        holders.put(this.childCount, holder)
        // An item view that has no params gets the full width and its own content height.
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
            // super.showNext flips displayedChild between 0 and 1 and plays the animations. The
            // holder for the new index is then bound.
            super.showNext()
            var holder = holders.get(this.displayedChild)
            adapter!!.onBindViewHolder(holder, currentPosition)
            // With 3 items, the passes bind positions 0, 1, 2, 0 and so on, while the two children
            // take turns.
            currentPosition = (currentPosition + 1) % adapter!!.itemCount
        }

    }

    override fun showPrevious() {
        if (adapter != null) {
            super.showPrevious()
            var holder = holders.get(this.displayedChild)
            adapter!!.onBindViewHolder(holder, currentPosition)
            // Binds the current position first, then steps back, wrapping from 0 to itemCount - 1.
            // With 3 items, 0 becomes 2 and 2 becomes 1.
            currentPosition = if (this.currentPosition == 0) adapter!!.itemCount - 1 else (--currentPosition) % adapter!!.itemCount
        }
    }

    /**
     * 开始滚动
     */
    private fun start() {
        // Removing any queued pass first keeps at most one loop running when start is called
        // again.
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
        // Unregistering here means the adapter no longer holds this view through the observer.
        adapter?.unregisterAdapterDataObserver(adapterDataObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Detaches the observer but leaves the loop running; onDetachedFromWindow does both.
     */
    fun unregisterObserver()
    {
        Log.e("测试测试", "onDetachedFromWindow")
        adapter?.unregisterAdapterDataObserver(adapterDataObserver)
    }
}
