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
        Journey.shown(home, "房贷计算")
        return home
    }

    /** The screen that the entry [name] of the estate home's module menu opens. */
    fun menu(home: Activity, name: String): Activity {
        Journey.tap(home.findViewById<View>(R.id.classifyPage), name)
        return Launcher.next(home)
    }

    /** Clicks the view whose text is [text] in the dialog shown last. */
    fun clickInDialog(text: String) {
        var dialog: Dialog? = null
        idleUntil {
            dialog = ShadowDialog.getLatestDialog()
            dialog?.isShowing == true && Journey.viewWithText(dialog!!.window!!.decorView, text) != null
        }
        Journey.tap(dialog!!.window!!.decorView, text)
    }
}
