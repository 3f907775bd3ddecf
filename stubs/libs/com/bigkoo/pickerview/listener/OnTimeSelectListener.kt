// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener of Android-PickerView (not served by Maven Central).
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Told the chosen date when the time picker is confirmed. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
