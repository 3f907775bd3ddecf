/*
 * Fades a title bar in as content scrolls. Construction looks up the back button, title, more
 * button and divider inside actionBar, and routes back and title clicks to the optional listener.
 * scroll then maps a scroll distance onto background, title, divider and back-button alpha, and
 * onto the status bar style. When titleLayout is given, its height and background drive the fade;
 * otherwise the action bar's own are used.
 */
package com.base.library.config

import android.os.Build
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.R
import com.base.library.view.ShadeView

class DefaultSuspendTitleHelper(
    val titleLayout: ViewGroup?,
    val actionBar: View,
    val titleClick: TitleClickListener? = null
) {
    val back: ShadeView?
    val tvTitle: TextView?
    val btnMore: ShadeView?
    val actionBarLine: View?

    constructor(actionBar: ViewGroup, titleClick: TitleClickListener? = null) : this(
        null,
        actionBar,
        titleClick
    )

    fun showActionBarLine(show: Boolean) {
        actionBarLine?.visibility = if (show) VISIBLE else GONE
    }


    fun showBtnMore(show: Boolean) {
        btnMore?.visibility = if (show) VISIBLE else GONE
    }


    fun showBack(show: Boolean) {
        back?.visibility = if (show) VISIBLE else GONE
    }

    /**
     * dy is treated as the total distance scrolled, not a delta. The fade completes once it
     * reaches the measured height, so layout must have happened first.
     */
    fun scroll(dy: Int, statusBarConfig: StatusBarConfig?) {
        //滑动距离
        val distance = dy.toDouble()

        //大于顶部控件高度，显示白色背景
        val distanceMax = if (titleLayout != null) {
            titleLayout.measuredHeight
        } else {
            actionBar.measuredHeight
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarConfig != null) {
            // The half height uses integer division: with a height of 200, night status applies
            // past 100 pixels. This switch only happens on API 23 and above.
            if (distance > distanceMax / 2) {
                statusBarConfig.setNightStatus()
            } else {
                statusBarConfig.setDayStatus()
            }
        }

        // Starts at the back icon's larger side, or 0 without a back button, and is kept when
        // scrolled fully past the bar.
        var mBackMax = if (back != null) {
            Math.max(back.defaultImageView.width, back.defaultImageView.height)
        } else {
            0
        }
        //返回按钮背景透明度
        var mHeaderAlpha = 0
        //标题栏透明度
        var startAlpha = 255
        // Example with height 200 and dy 50: mHeaderAlpha becomes 191 and startAlpha 63. The bar
        // is mostly transparent while the back button's backdrop stays mostly opaque. At or beyond
        // the height, the defaults of 0 and 255 hold.
        if (distance < distanceMax) {
            mHeaderAlpha = ((distanceMax - distance) / distanceMax * 255).toInt()
            startAlpha = (distance / distanceMax * 255).toInt()
            //变化图标宽度
            if (back != null) {
                // Interpolates between bgMaxWidth at the top (mHeaderAlpha 255) and the icon size
                // as mHeaderAlpha nears 0. An icon with size 0, not yet laid out, falls back to
                // bgMaxWidth.
                mBackMax = if (mBackMax > 0) {
                    (back.bgMaxWidth - (back.bgMaxWidth - mBackMax) * (1 - mHeaderAlpha / 255.0f)).toInt()
                } else {
                    back.bgMaxWidth
                }
            }
        }
        if (titleLayout != null) {
            titleLayout.background.alpha = startAlpha
        } else {
            actionBar.background.alpha = startAlpha
        }
        back?.setAlpha(startAlpha, mHeaderAlpha, mBackMax, mBackMax)

        actionBarLine?.alpha = startAlpha / 255.0f
        tvTitle?.alpha = startAlpha / 255.0f
    }

    init {
        back = actionBar.findViewById(R.id.back)
        tvTitle = actionBar.findViewById(R.id.tvTitle)
        btnMore = actionBar.findViewById(R.id.btnMore)
        actionBarLine = actionBar.findViewById(R.id.actionBarLine)

        // One listener serves both views by comparing the clicked view against the found ones; a
        // missing listener makes clicks do nothing.
        val onClickListener = View.OnClickListener { v ->
            if (titleClick != null) {
                when (v) {
                    back -> {
                        titleClick.leftClick(v)
                    }
                    tvTitle -> {
                        titleClick.titleClick(v)
                    }
                }
            }
        }

        back?.setOnClickListener(onClickListener)
        tvTitle?.setOnClickListener(onClickListener)
    }

    /**
     * Both methods default to doing nothing, so implementers override only what they need.
     */
    interface TitleClickListener {
        fun leftClick(v: View) {}
        fun titleClick(v: View) {}
    }
}
