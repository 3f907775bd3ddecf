// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of Android-PickerView (not served by Maven Central).
package com.bigkoo.pickerview.listener

import android.view.View

/** Told the index chosen on each wheel (0 for a wheel that is not shown) when the picker is confirmed. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
