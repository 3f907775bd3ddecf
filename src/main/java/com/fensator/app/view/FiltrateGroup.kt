/*
 * Hosts several FiltrateView children above a dimmed backdrop and shows at most one of them at a
 * time, with slide and fade animations. showOrDismiss is the toggle: for the filter already on
 * screen it calls that filter's dismiss(false), otherwise show() makes the chosen filter visible
 * and hides every other FiltrateView child. dismiss() plays the exit animations, and the listener
 * on the filter's exit animation then clears isShow and showingFilter and hides the whole group.
 * While a filter animation runs, isAnimRunning makes show, dismiss and showOrDismiss return at
 * once.
 */
package com.fensator.app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.base.library.R

class FiltrateGroup(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Backdrop placed at child index 0, so it is drawn under every FiltrateView; tapping it asks
     * the current filter to dismiss.
     */
    private val bg = View(context)
    private val filterInAnim: Animation
    private val filterOutAnim: Animation
    private val bgInAnim: Animation
    private val bgOutAnim: Animation

    var showingFilter: FiltrateView? = null

    var isShow = false

    var isAnimRunning = false
        private set

    init {
        filterInAnim = AnimationUtils.loadAnimation(context, R.anim.bg_translate_in)
        filterOutAnim = AnimationUtils.loadAnimation(context, R.anim.bg_translate_out)
        bgInAnim = AnimationUtils.loadAnimation(context, R.anim.bg_alpha_in)
        bgOutAnim = AnimationUtils.loadAnimation(context, R.anim.bg_alpha_out)

        filterInAnim.fillAfter = false
        filterOutAnim.fillBefore = false
        bgInAnim.fillAfter = false
        bgOutAnim.fillBefore = false

        // Only the filter animations get listeners, so isAnimRunning and the final hiding follow
        // the filter's slide, never the backdrop's fade.
        filterInAnim.setAnimationListener(FilterAnimListener(false))
        filterOutAnim.setAnimationListener(FilterAnimListener(true))
        bg.setBackgroundColor(Color.BLACK)
        bg.alpha = 0.6f
        bg.setOnClickListener {
            showingFilter?.dismiss(false)
        }
        addView(bg, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Reaches only FiltrateView children present at call time; filters added later do not get the
     * listener.
     */
    fun setDataSelectListener(listener: FiltrateView.DataSelectListener) {
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view is FiltrateView) {
                view.setDataSelectListener(listener)
            }
        }
    }


    /**
     * selectView is the trigger view, marked selected here; this method never clears that state.
     */
    private fun show(filtrate: FiltrateView, selectView: View?) {
        if (isAnimRunning) {
            return
        }
        visibility = View.VISIBLE
        showingFilter = filtrate
        filtrate.visibility = View.VISIBLE
        filtrate.show()
        // The enter animations play only when nothing was showing; switching from one open filter
        // to another swaps them without animation.
        if (!isShow) {
            filtrate.startAnimation(filterInAnim)
            bg.startAnimation(bgInAnim)
        }
        isShow = true
        selectView?.isSelected = true
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            // Every other filter is told to dismiss without animation and set to GONE, so only the
            // chosen one stays visible.
            if (view is FiltrateView && filtrate != view) {
                view.dismiss(false, false)
                view.visibility = View.GONE
            }
        }
    }


    fun dismiss() {
        if (isAnimRunning) {
            return
        }
        // If showingFilter is null, only the backdrop fades; no filter listener fires, so isShow
        // stays true and the group stays visible.
        bg.startAnimation(bgOutAnim)
        showingFilter?.startAnimation(filterOutAnim)
    }

    fun showOrDismiss(selectView: View?, filterView: FiltrateView) {
        if (isAnimRunning) {
            return
        }
        // A second tap on the open filter closes it; a tap on a different filter, or on any filter
        // while closed, goes to show().
        if (isShow && filterView == showingFilter) {
            filterView.dismiss(false)
        } else {
            show(filterView, selectView)
        }
    }

    private inner class FilterAnimListener constructor(val isOutAnim: Boolean) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
            isAnimRunning = true
        }

        /**
         * Only the exit animation resets state and hides the group; the enter animation just
         * releases the lock.
         */
        override fun onAnimationEnd(animation: Animation) {
            isAnimRunning = false
            if (isOutAnim) {
                isShow = false
                showingFilter = null
                this@FiltrateGroup.visibility = View.GONE
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }


}
