/*
 * Defines the contract for pages that manage the status bar. Two default methods push a view below
 * the status bar using the system status_bar_height dimension, one through top margin and one
 * through top padding. Implementers supply the transparent and day/night styles, which
 * DefaultSuspendTitleHelper.scroll switches between.
 */
package com.base.library.config

import android.view.View
import android.view.ViewGroup

interface StatusBarConfig {
    /**
     * Requires MarginLayoutParams. Any failure, such as other layout params or a missing
     * dimension, is swallowed and leaves the view unchanged.
     */
    fun initMarginStatusBarHeight(view: View) {
        try {
            val resourceId: Int = view.context
                .resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
            val statusBarHeight: Int =
                view.context.resources.getDimensionPixelSize(resourceId)
            val mlp =
                view.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin is replaced rather than added to, so calling this twice gives the
            // same result.
            mlp.setMargins(
                mlp.leftMargin,
                statusBarHeight,
                mlp.rightMargin,
                mlp.bottomMargin
            )
            view.layoutParams = mlp
        } catch (e: Exception) {
        }
    }

    fun initStatusBarHeight(viewGroup: ViewGroup) {
        try {
            val resourceId: Int = viewGroup.context
                .resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
            val statusBarHeight: Int =
                viewGroup.context.resources.getDimensionPixelSize(resourceId)
            // Relative padding keeps start and end correct in right-to-left layouts, while the top
            // padding is replaced by the bar height.
            viewGroup.setPaddingRelative(
                viewGroup.paddingStart,
                statusBarHeight,
                viewGroup.paddingEnd,
                viewGroup.paddingBottom
            )
        } catch (e: Exception) {
        }
    }

    fun setApi19TransparentStatusBar()

    fun setDayStatus()

    fun setNightStatus()
}
