package com.elsaren.test

import android.support.v7.widget.RecyclerView
import com.elsaren.app.R
import org.robolectric.shadows.ShadowDialog

/** What the insurance and financial tests do on their pay screens: type a pay password. */
object InsuranceFinancial {
    /** Types [password] on the pay password keyboard that shows (cells 0–8 are 1–9, cell 10 is 0). */
    fun enterPayPassword(password: String) {
        val keys = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.keyboardRecycler)
        Launcher.idle()
        password.forEach { keys.findViewHolderForAdapterPosition(if (it == '0') 10 else it - '1')!!.itemView.performClick() }
        Launcher.idle()
    }
}
