/*
 * Converts between dp and px using the system display density, and reads the pixel width or height
 * of an activity's default display. Both conversions round half up by adding 0.5 before truncating
 * to Int.
 */
package com.base.library.utils

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * **Description:** 包含有关显示屏幕的方法
 */
object DisplayUtil {
    /**
     * DP转成PX
     *
     * @param dpValue dp值
     * @return px值
     */
    fun dp2px(dpValue: Float): Int {
        // Resources.getSystem() gives the device density without needing a Context.
        val scale = Resources.getSystem().displayMetrics.density
        // Example: with density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so the result is 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * PX转成DP
     *
     * @param pxValue px值
     * @return dp值
     */
    fun px2dp(pxValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Example: with density 3, 100px gives 33.33 + 0.5, which truncates to 33dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 得到屏幕宽度
     */
    fun getWindowWidth(context: Activity): Int {
        val metric = DisplayMetrics()
        // getMetrics fills the freshly created metric object in place, so it must be called before
        // its fields are read.
        context.windowManager.defaultDisplay.getMetrics(metric)
        return metric.widthPixels
    }

    /**
     * 得到屏幕高度
     */
    fun getWindowHeigth(context: Activity): Int {
        val metric = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(metric)
        return metric.heightPixels
    }
}
