// Stands in for com.bigkoo.convenientbanner.ConvenientBanner (ConvenientBanner 2.1.x, not served by Maven Central):
// a paging banner over a RecyclerView (id cbLoopViewPager, as the library names it) with a PagerSnapHelper, an
// endless loop, a dot indicator and auto-turning. Only the members the app calls.
package com.bigkoo.convenientbanner

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.base.library.R
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.listener.OnPageChangeListener

class ConvenientBanner<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    enum class PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    private val recyclerView = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    private val indicatorLayout = LinearLayout(context)
    private val pageAdapter = PageAdapter()

    private var creator: CBViewHolderCreator? = null
    private var datas: List<T> = emptyList()
    private var canLoop = true
    private var indicatorIds = IntArray(0)
    private var pageChangeListener: OnPageChangeListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private var turning = false
    private var autoTurningTime = 5000L
    private var selected = 0

    private val turningTask = object : Runnable {
        override fun run() {
            if (!turning) return
            if (datas.size > 1) {
                val position = adapterPosition()
                recyclerView.smoothScrollToPosition(if (looping() || position + 1 < datas.size) position + 1 else 0)
            }
            postDelayed(this, autoTurningTime)
        }
    }

    init {
        recyclerView.id = R.id.cbLoopViewPager
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = pageAdapter
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) select(realPosition(adapterPosition()), true)
                pageChangeListener?.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                pageChangeListener?.onScrolled(recyclerView, dx, dy)
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        indicatorLayout.orientation = LinearLayout.HORIZONTAL
        val padding = (10 * resources.displayMetrics.density).toInt()
        indicatorLayout.setPadding(padding, padding, padding, padding)
        addView(indicatorLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL)
    }

    fun setPages(holderCreator: CBViewHolderCreator, datas: List<T>): ConvenientBanner<T> {
        creator = holderCreator
        this.datas = datas
        selected = 0
        resetPages()
        return this
    }

    /** With loop on, paging runs on past the last page back to the first (and the other way). */
    fun setCanLoop(canLoop: Boolean): ConvenientBanner<T> {
        this.canLoop = canLoop
        resetPages()
        return this
    }

    /** ids[0]: the dot of a page not shown, ids[1]: the dot of the page shown. */
    fun setPageIndicator(ids: IntArray): ConvenientBanner<T> {
        indicatorIds = ids
        buildIndicator()
        return this
    }

    fun setPageIndicatorAlign(align: PageIndicatorAlign): ConvenientBanner<T> {
        val params = indicatorLayout.layoutParams as LayoutParams
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE)
        params.addRule(ALIGN_PARENT_LEFT, if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) TRUE else 0)
        params.addRule(ALIGN_PARENT_RIGHT, if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) TRUE else 0)
        params.addRule(CENTER_HORIZONTAL, if (align == PageIndicatorAlign.CENTER_HORIZONTAL) TRUE else 0)
        indicatorLayout.layoutParams = params
        return this
    }

    fun setPointViewVisible(visible: Boolean): ConvenientBanner<T> {
        indicatorLayout.visibility = if (visible) VISIBLE else GONE
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener?): ConvenientBanner<T> {
        itemClickListener = listener
        pageAdapter.notifyDataSetChanged()
        return this
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?): ConvenientBanner<T> {
        pageChangeListener = listener
        return this
    }

    /** Turns to the next page every autoTurningTime ms until stopTurning; a touch pauses it. */
    fun startTurning(autoTurningTime: Long = this.autoTurningTime): ConvenientBanner<T> {
        this.autoTurningTime = autoTurningTime
        removeCallbacks(turningTask)
        turning = true
        postDelayed(turningTask, autoTurningTime)
        return this
    }

    fun stopTurning() {
        turning = false
        removeCallbacks(turningTask)
    }

    /** Index in the data list of the page shown. */
    val currentItem: Int
        get() = if (datas.isEmpty()) 0 else realPosition(adapterPosition())

    fun setCurrentItem(page: Int, smoothScroll: Boolean) {
        if (page < 0 || page >= datas.size) return
        val position = adapterPosition()
        val target = position - realPosition(position) + page
        if (smoothScroll) recyclerView.smoothScrollToPosition(target) else recyclerView.scrollToPosition(target)
        select(page, true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (turning) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> removeCallbacks(turningTask)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    removeCallbacks(turningTask)
                    postDelayed(turningTask, autoTurningTime)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turningTask)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (turning) {
            removeCallbacks(turningTask)
            postDelayed(turningTask, autoTurningTime)
        }
    }

    private fun looping() = canLoop && datas.size > 1

    /** Pages of the adapter: the data repeated LOOP_TIMES times when looping, so paging can go on both ways. */
    private fun pageCount() = if (looping()) datas.size * LOOP_TIMES else datas.size

    private fun realPosition(position: Int) = if (datas.isEmpty()) 0 else Math.max(position, 0) % datas.size

    private fun adapterPosition(): Int {
        val snapView = snapHelper.findSnapView(layoutManager)
        if (snapView != null) return layoutManager.getPosition(snapView)
        return Math.max(layoutManager.findFirstVisibleItemPosition(), 0)
    }

    private fun resetPages() {
        pageAdapter.notifyDataSetChanged()
        val start = if (looping()) datas.size * (LOOP_TIMES / 2) + selected else selected
        layoutManager.scrollToPositionWithOffset(start, 0)
        buildIndicator()
    }

    private fun buildIndicator() {
        indicatorLayout.removeAllViews()
        if (indicatorIds.size < 2 || datas.size < 2) return
        val padding = (4 * resources.displayMetrics.density).toInt()
        for (i in datas.indices) {
            val dot = ImageView(context)
            dot.setPadding(padding, 0, padding, 0)
            dot.setImageResource(if (i == selected) indicatorIds[1] else indicatorIds[0])
            indicatorLayout.addView(dot)
        }
    }

    private fun select(page: Int, notify: Boolean) {
        if (datas.isEmpty() || page == selected) return
        selected = page
        for (i in 0 until indicatorLayout.childCount) {
            (indicatorLayout.getChildAt(i) as ImageView).setImageResource(if (i == page) indicatorIds[1] else indicatorIds[0])
        }
        if (notify) pageChangeListener?.onPageSelected(page)
    }

    private inner class PageAdapter : RecyclerView.Adapter<Holder<T>>() {
        override fun getItemCount(): Int = if (creator == null) 0 else pageCount()

        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<T> {
            val view = LayoutInflater.from(parent.context).inflate(creator!!.getLayoutId(), parent, false)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return creator!!.createHolder(view) as Holder<T>
        }

        override fun onBindViewHolder(holder: Holder<T>, position: Int) {
            val page = realPosition(position)
            holder.updateUI(datas[page])
            val listener = itemClickListener
            if (listener != null) holder.itemView.setOnClickListener { listener.onItemClick(page) }
        }
    }

    private companion object {
        const val LOOP_TIMES = 300
    }
}
