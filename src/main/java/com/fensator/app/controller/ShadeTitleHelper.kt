/*
 * Fades a title bar in as content scrolls. scroll keeps a running scroll offset and maps it,
 * against titleLayout's measured height, to the alpha of the background, the buttons, the divider
 * and the title, and to a button width. On Android M and later it also switches the status bar
 * style.
 */
package com.fensator.app.controller

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.R
import com.base.library.config.StatusBarConfig
import com.base.library.view.ShadeView

/**
 * 标题栏随滚动距离渐变背景、按钮及标题透明度
 */
class ShadeTitleHelper(val titleLayout: ViewGroup, actionBar: View) {

    val btnBack = actionBar.findViewById<ShadeView>(R.id.btnBack)
    val tvTitle = actionBar.findViewById<TextView>(R.id.tvTitle)
    val btnMore = actionBar.findViewById<ShadeView>(R.id.btnMore)
    val actionBarLine = actionBar.findViewById<View>(R.id.actionBarLine)

    /**
     * Running total of every dy passed to scroll; it is replaced first whenever initDy is given.
     */
    private var moveY = 0.0

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * 分割线显示隐藏
     */
    fun showActionBarLine(show: Boolean) {
        actionBarLine.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun scroll(dy: Int, statusBarConfig: StatusBarConfig?, initDy: Int? = null) {
        if (initDy != null) {
            moveY = initDy.toDouble()
        }
        moveY += dy

        val titleHeight = titleLayout.measuredHeight
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarConfig?.apply {
                // titleHeight / 2 is integer division, so a 101px bar switches style once moveY
                // passes 50.
                if (moveY > titleHeight / 2) {
                    setNightStatus()
                } else {
                    setDayStatus()
                }
            }
        }
        val max = Math.max(btnBack.defaultImageView.width, btnBack.defaultImageView.height)
        var bgAlpha = 255
        var defAlpha = 0
        var clickWidth: Int = max
        if (moveY < titleHeight) {
            // For example, with titleHeight 200 and moveY 50, defAlpha = 255*150/200 = 191 and
            // bgAlpha = 255*0.25 = 63 after truncation. Once moveY reaches the height, they stay
            // at 0 and 255.
            defAlpha = (255 * ((titleHeight - moveY) / titleHeight)).toInt()
            bgAlpha = (255 * (moveY / titleHeight)).toInt()
            // The width slides from bgMaxWidth at the top toward the icon size max. With
            // bgMaxWidth 100, max 60 and defAlpha 191, the factor is about 0.25, which gives 100 -
            // 40*0.25, truncated to 89.
            clickWidth = if (max > 0) {
                (btnBack.bgMaxWidth - (btnBack.bgMaxWidth - max) * (1 - defAlpha / 255f)).toInt()
            } else {
                btnBack!!.bgMaxWidth
            }
        }

        val background = titleLayout.background
        background.alpha = bgAlpha

        btnBack.setAlpha(bgAlpha, defAlpha, clickWidth, clickWidth)
        btnMore.setAlpha(bgAlpha, defAlpha, clickWidth, clickWidth)
        actionBarLine.alpha = bgAlpha / 255f
        tvTitle.alpha = bgAlpha / 255f

    }
}
