package com.elsaren.test

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.elsaren.app.R
import com.elsaren.estate.ui.EstateHomeUI
import org.robolectric.shadows.ShadowDialog

/** The estate module as a user reaches it: its home opened from the super-app home, then the views it shows. */
object EstateJourney {
    /** The estate home (房产) with its module menu loaded from the server. */
    fun home(asBuyer: Boolean = false): EstateHomeUI {
        val home = Journey.moduleHome("MemberHouse", asBuyer) as EstateHomeUI
        waitFor(home, "房贷计算")
        return home
    }

    /** The screen that the entry [name] of the estate home's module menu opens. */
    fun menu(home: Activity, name: String): Activity {
        click(home.findViewById<View>(R.id.classifyPage), name)
        return Launcher.next(home)
    }

    /** Waits until [activity] shows a view whose text is [text]. */
    fun waitFor(activity: Activity, text: String) = idleUntil { Journey.viewWithText(activity.window.decorView, text) != null }

    /** Clicks the view of [activity] whose text is [text], once it shows. */
    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** Clicks the view under [root] whose text is [text], once it shows. */
    fun click(root: View, text: String) {
        idleUntil { Journey.viewWithText(root, text) != null }
        var view = Journey.viewWithText(root, text)!!
        // a row's text is not clickable itself: the tap reaches the nearest view that listens for it
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        Launcher.idle()
    }

    /** Clicks the view whose text is [text] in the dialog shown last. */
    fun clickInDialog(text: String) {
        var dialog: Dialog? = null
        idleUntil {
            dialog = ShadowDialog.getLatestDialog()
            dialog?.isShowing == true && Journey.viewWithText(dialog!!.window!!.decorView, text) != null
        }
        click(dialog!!.window!!.decorView, text)
    }

    /** The list row (the item view of its RecyclerView) that shows [text] on [activity]. */
    fun row(activity: Activity, text: String): View {
        waitFor(activity, text)
        var view: View = Journey.viewWithText(activity.window.decorView, text)!!
        while (view.parent !is android.support.v7.widget.RecyclerView) view = view.parent as View
        return view
    }
}
