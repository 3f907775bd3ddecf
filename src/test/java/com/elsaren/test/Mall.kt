package com.elsaren.test

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.elsaren.app.R
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.OrderConfirmUI
import com.elsaren.mall.ui.OrderListUI
import org.robolectric.shadows.ShadowDialog

/** The mall's screens as a user works them: its tabs, texts to wait for and to tap. */
object Mall {
    /** The mall home's mine tab, once it shows the logged-in member's figures. */
    fun mine(home: MallHomeUI): MallHomeUI {
        Journey.tabs(home)[4].performClick()
        awaitText(home, "我的订单")
        return home
    }

    /** Waits until [activity] (or, with [dialog], the latest dialog) shows [text]. */
    fun awaitText(activity: Activity, text: String, dialog: Boolean = false) {
        val shown = { if (dialog) Launcher.texts(ShadowDialog.getLatestDialog()) else Launcher.texts(activity) }
        runCatching { idleUntil { shown().contains(text) } }.onFailure { throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}: ${shown()}", it) }
    }

    /** The first shown view under [root] with [id] (waiting for it). */
    fun shown(root: View, id: Int): View {
        var found: View? = null
        idleUntil { found = find(root, id); found != null }
        return found!!
    }

    private fun find(root: View, id: Int): View? {
        if (!root.isShown) return null
        if (root.id == id) return root
        if (root !is ViewGroup) return null
        return (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), id) }.firstOrNull()
    }

    /** Submits the order on [confirm] and pays it with the balance and the pay password; the order list follows. */
    fun payWithBalance(confirm: OrderConfirmUI): OrderListUI {
        idleUntil { confirm.findViewById<View>(R.id.contentLayout).isShown }
        confirm.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnBalance)?.isShown == true }
        val payMode = ShadowDialog.getLatestDialog()
        payMode.findViewById<View>(R.id.btnBalance).performClick()
        payMode.findViewById<View>(R.id.btnPay).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etPayPass) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etPayPass).setText(Journey.PAY_PASSWORD)
        return next(confirm)
    }

    /** The screen [activity] starts next, once it is started, with the texts [text] shown on it. */
    fun <T : Activity> next(activity: Activity, text: String? = null): T {
        @Suppress("UNCHECKED_CAST")
        val screen = Launcher.awaitNext(activity) as T
        if (text != null) awaitText(screen, text)
        return screen
    }
}
