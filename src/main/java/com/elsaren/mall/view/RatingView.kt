/*
 * Draws ratingNum ImageViews in a horizontal row and marks the first checkProgress of them as
 * selected. The drawable and right-side gap are stored so createRating can reapply them whenever
 * the row is rebuilt. setRatingResource and setRatingGap also update the existing children. Taps
 * change checkProgress only while clickble is true.
 */
package com.elsaren.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

class RatingView : LinearLayout{

    var ratingNum = 0
        set(value) {
            field = value
            createRating()
        }

    var clickble = false

    var checkProgress = 0
        set(value) {
            for(i in 0 until childCount){
                // e.g. value 3 with five children selects indices 0 to 2; zero or less clears all
                // of them.
                getChildAt(i).isSelected = value >= i+1
            }
            // Stored even beyond childCount, so a later rebuild still selects that many.
            field = value
        }

    /** checkProgress set by a call */
    @JvmName("setCheckProgressValue")
    fun setCheckProgress(progress: Int) {
        checkProgress = progress
    }

    private var ratingDrawableId = 0
    private var gap = 0

    @JvmOverloads
    constructor(context: Context) : this(context,null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // The child count comes from the XML weightSum; a value of zero or less builds no
        // children.
        ratingNum = weightSum.toInt()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        createRating()
    }

    private fun createRating(){
        removeAllViews()
        for (i in 0 until ratingNum) {
            val imageView = ImageView(context)
            addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            if (ratingDrawableId != 0) {
                imageView.setImageResource(ratingDrawableId)
            }
            if (i < ratingNum) {
                imageView.setPadding(0, 0, gap, 0)
            }
            imageView.isSelected = checkProgress >= i + 1
            // Each listener captures its index, so tapping the third image sets checkProgress to
            // 3.
            imageView.setOnClickListener {
                if (clickble) {
                    checkProgress = i + 1
                }
            }
        }
    }

    fun setRatingResource(resourceId: Int) {
        if (ratingDrawableId == resourceId) return
        ratingDrawableId = resourceId
        for (i in 0 until childCount) {
            val imageView = getChildAt(i) as ImageView
            imageView.setImageResource(resourceId)
        }
    }

    fun setRatingGap(gap: Int,with: Int?=null) {
        // An unchanged gap returns before with is applied.
        if (this.gap == gap) return
        this.gap = gap
        for (i in 0 until childCount) {
            val imageView = getChildAt(i) as ImageView
            if (i < ratingNum) {
                imageView.setPadding(0, 0, gap, 0)
            }
            // A non-null with sizes only the current children; a rebuild through
            // ratingNum reverts them to WRAP_CONTENT/MATCH_PARENT.
            if (with != null) {
                imageView.layoutParams.width =
                        with
                imageView.layoutParams.height = with
            }
        }
        invalidate()
    }
}
