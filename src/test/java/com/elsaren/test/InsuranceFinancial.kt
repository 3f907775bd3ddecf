package com.elsaren.test

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elsaren.app.R
import org.robolectric.shadows.ShadowDialog

/** What the insurance and financial tests do on their screens: find a list row, answer a picker, type a pay password. */
object InsuranceFinancial {
    /** The view of [home]'s page that is a [T], once it has one. */
    inline fun <reified T : Fragment> page(home: FragmentActivity): View {
        idleUntil { home.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return home.supportFragmentManager.fragments.first { it is T }.view!!
    }

    /** Confirms the picker that shows (its wheels left where they start; its bar: 取消, title, 确定), once it shows. */
    fun confirmPicker() {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && pickerBar("取消") != null }
        pickerBar("确定")!!.performClick()
        Launcher.idle()
    }

    private fun pickerBar(text: String): View? = Journey.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, text)

    /** Types [password] on the pay password keyboard that shows (cells 0–8 are 1–9, cell 10 is 0). */
    fun enterPayPassword(password: String) {
        val keys = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.keyboardRecycler)
        Launcher.idle()
        password.forEach { keys.findViewHolderForAdapterPosition(if (it == '0') 10 else it - '1')!!.itemView.performClick() }
        Launcher.idle()
    }
}
