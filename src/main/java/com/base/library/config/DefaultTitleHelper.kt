/*
 * Wraps a standard title bar. Construction finds the back image, title, right image, right text
 * and divider inside actionBar, sends their clicks to one optional listener, and then hides them
 * all, so pages must call the show methods to reveal what they need. Show methods set visibility
 * and clickability and can swap the image or text. setLightMode switches icons through selected
 * state and switches text between white and black. fullBar is only stored and exposed.
 */
package com.base.library.config

import android.graphics.Color
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import com.base.library.R

class DefaultTitleHelper(
    @get:JvmName("fullBar") val fullBar: View?,
    val actionBar: View,
    val titleClick: TitleClickListener? = null
) {
    val back: ImageView?
    val tvTitle: TextView?
    val ivRight: ImageView?
    val tvRight: TextView?
    val actionBarLine: View?

    /** Java-style accessor that some pages call */
    fun getFullBar(): View? = fullBar

    init {
        tvTitle = actionBar.findViewById(R.id.titleText)
        back = actionBar.findViewById(R.id.back)
        ivRight = actionBar.findViewById(R.id.rightImage)
        tvRight = actionBar.findViewById(R.id.rightText)
        actionBarLine = actionBar.findViewById(R.id.actionBarLine)

        // ivRight and tvRight both go to rightClick; the listener can tell them apart only by the
        // view passed in.
        val onClickListener = View.OnClickListener { v ->

            if (titleClick != null) {
                when (v) {
                    back -> {
                        titleClick.leftClick(v)
                    }
                    ivRight -> {
                        titleClick.rightClick(v)
                    }
                    tvRight -> {
                        titleClick.rightClick(v)
                    }
                    tvTitle -> {
                        titleClick.titleClick(v)
                    }
                }
            }
        }
        back?.setOnClickListener(onClickListener)
        tvTitle?.setOnClickListener(onClickListener)
        ivRight?.setOnClickListener(onClickListener)
        tvRight?.setOnClickListener(onClickListener)

        // Runs after the listeners are attached. It leaves back and the right image invisible but
        // still taking space, and the title, right text and divider gone.
        titleGoneAll()
    }

    fun titleGoneAll() {
        // An id of 0 keeps the current image. For the title and right text, 0 selects the Int
        // overloads, which read nothing when hiding.
        showBack(false, 0)
        showRightImage(false, 0)
        showRightText(false, 0)
        showTitle(false, 0)
        setActionBarLine(false)
    }

    /**
     * A hidden back button uses INVISIBLE, so it keeps its space in the layout. Clearing
     * isClickable stops it taking clicks.
     */
    fun showBack(visible: Boolean, imageResourceId: Int = 0) {
        if (back == null) return

        back.isClickable = visible
        if (visible) {
            back.visibility = VISIBLE
            if (imageResourceId != 0) back.setImageResource(imageResourceId)
        } else {
            back.visibility = INVISIBLE
        }
    }

    fun showTitle(visible: Boolean, text: String?) {
        if (tvTitle == null) return

        if (visible) {
            tvTitle.visibility = VISIBLE
            tvTitle.text = text
        } else {
            tvTitle.visibility = GONE
        }
    }

    /**
     * Here text is a string resource id, unlike the String overload.
     */
    fun showTitle(visible: Boolean, text: Int) {
        if (tvTitle == null) return

        if (visible) {
            tvTitle.visibility = VISIBLE
            tvTitle.setText(text)
        } else {
            tvTitle.visibility = GONE
        }
    }

    fun showRightImage(show: Boolean, rightId: Int = 0) {
        if (ivRight == null) return

        ivRight.isClickable = show
        if (show) {
            ivRight.visibility = VISIBLE
            if (rightId != 0) ivRight.setImageResource(rightId)
        } else {
            ivRight.visibility = INVISIBLE
        }
    }

    /**
     * Unlike the images, the right text is removed with GONE and frees its space.
     */
    fun showRightText(visible: Boolean, text: Int) {
        if (tvRight == null) return

        tvRight.isClickable = visible
        if (visible) {
            tvRight.visibility = VISIBLE
            tvRight.setText(text)
        } else {
            tvRight.visibility = GONE
        }
    }

    fun showRightText(visible: Boolean, text: String) {
        if (tvRight == null) return

        tvRight.isClickable = visible
        if (visible) {
            tvRight.visibility = VISIBLE
            tvRight.text = text
        } else {
            tvRight.visibility = GONE
        }
    }

    fun setActionBarLine(show: Boolean) {
        actionBarLine?.visibility = if (show) VISIBLE else GONE
    }

    /** Property form of setActionBarLine that some pages use */
    var isActionBarLine: Boolean
        get() = actionBarLine?.visibility == VISIBLE
        /**
         * The getter reads the divider's current visibility, so it reports false when there is no
         * divider.
         */
        @JvmName("actionBarLineShown") set(show) = setActionBarLine(show)

    /** Property form of setLightMode that some pages use */
    var isLightMode: Boolean
        get() = back?.isSelected == true
        /**
         * The getter reflects only back's selected state, so without a back view it reads false
         * even after setLightMode(true).
         */
        @JvmName("lightModeOn") set(on) = setLightMode(on)

    /** The right image's own click, in place of rightClick */
    fun setRightImageListener(listener: View.OnClickListener) {
        // Replaces the shared listener on the right image, so rightClick no longer fires for it,
        // while tvRight still reaches rightClick.
        ivRight?.setOnClickListener(listener)
    }

    /**
     * Selected state lets state-list drawables on the icons change, while text colors are set
     * directly.
     */
    fun setLightMode(on: Boolean) {
        back?.isSelected = on
        ivRight?.isSelected = on
        if (on) {
            tvTitle?.setTextColor(Color.WHITE)
            tvRight?.setTextColor(Color.WHITE)
        } else {
            tvTitle?.setTextColor(Color.BLACK)
            tvRight?.setTextColor(Color.BLACK)
        }
    }

    interface TitleClickListener {
        fun leftClick(v: View) {}
        fun rightClick(v: View) {}
        fun titleClick(v: View) {}
    }
}
