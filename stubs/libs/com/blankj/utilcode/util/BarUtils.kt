// Stands in for com.blankj.utilcode.util.BarUtils (utilcode; the published AAR is built on androidx, this app on the
// support library). Only the call the app makes: the system status bar height, read from the system resources, so no
// app context or library init is needed.
package com.blankj.utilcode.util

import android.content.res.Resources

object BarUtils {

    /** Status bar height in pixels, 0 when the system does not define one. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
