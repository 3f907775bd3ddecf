package com.elsaren.test

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.View
import org.robolectric.shadows.ShadowDialog

/**
 * What the decoration and car tests do on screens: wait for texts the server's answers bring, tap a list row or a
 * tab found by its text, confirm the picker that is showing, open the page a module home's pager holds.
 */
object DecorationCarScreens {
    /** Waits until [root] shows every one of [texts]. */
    fun shown(root: View, vararg texts: String) = idleUntil { texts.all { Journey.viewWithText(root, it) != null } }

    fun shown(activity: Activity, vararg texts: String) = shown(activity.window.decorView, *texts)

    /** Confirms (确定) the picker showing over [activity] or in a dialog, once it shows. */
    fun confirmPicker(activity: Activity) {
        fun sheet(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            ?.let { Journey.viewWithText(it, "确定") } ?: Journey.viewWithText(activity.window.decorView, "确定")
        idleUntil { sheet() != null }
        sheet()!!.performClick()
        Launcher.idle()
    }
}
