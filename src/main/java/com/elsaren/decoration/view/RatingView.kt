/*
 * A horizontal row of ImageView rating items, rebuilt whenever ratingNum changes. Each item is
 * shown as selected when its 1-based position is at or below checkProgress. The drawable and
 * right-hand gap are applied when the row is rebuilt and again to existing children when they
 * change. Tapping an item sets the progress only while clickble is true.
 */
package com.elsaren.decoration.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

class RatingView : LinearLayout {
    private var ratingDrawableId = 0
    private var gap = 0
    var ratingNum = 0
        set(value) {
            field = value
            createRating()
        }
    var checkProgress = 0
        /**
         * JvmName keeps this setter from clashing on the JVM with the declared setCheckProgress
         * function. Example: a value of 3 selects children 0 to 2 and clears the rest.
         */
        @JvmName("checkProgress") set(value) {
            for (i in 0 until childCount) {
                val ivChild = getChildAt(i)
                ivChild.isSelected = value >= i + 1
            }
            field = value
        }
    var clickble = false
    fun setCheckProgress(progress: Int) { checkProgress = progress }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The starting item count comes from the layout's weightSum, so android:weightSum="5"
        // gives five items; this setter already builds the row once.
        ratingNum = weightSum.toInt()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        createRating()
    }

    private fun createRating() {
        removeAllViews()
        for (i in 0 until ratingNum) {
            val ivChild = ImageView(context)
            addView(ivChild, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            if (ratingDrawableId != 0) {
                ivChild.setImageResource(ratingDrawableId)
            }
            if (i < ratingNum) {
                ivChild.setPadding(0, 0, gap, 0)
            }
            ivChild.isSelected = checkProgress >= i + 1
            // Each listener captures its own index, so tapping the third item (index 2) sets the
            // progress to 3.
            val index = i
            ivChild.setOnClickListener {
                if (clickble) {
                    checkProgress = index + 1
                }
            }
        }
    }

    fun setRatingResource(resourceId: Int) {
        // Returning early skips reapplying the same resource to every child.
        if (ratingDrawableId == resourceId) {
            return
        }
        ratingDrawableId = resourceId
        for (i in 0 until childCount) {
            // The cast assumes every child was added by createRating.
            val ivChild = getChildAt(i) as ImageView
            ivChild.setImageResource(resourceId)
        }
    }

    fun setRatingGap(gap: Int) {
        if (this.gap == gap) {
            return
        }
        this.gap = gap
        for (i in 0 until childCount) {
            val ivChild = getChildAt(i) as ImageView
            if (i < ratingNum) {
                ivChild.setPadding(0, 0, gap, 0)
            }
        }
    }

}
