// Stand-in for com.bigkoo.pickerview.configure.PickerOptions of Android-PickerView (not served by Maven Central):
// the settings the builders collect and the picker views read.
package com.bigkoo.pickerview.configure

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class PickerOptions(val context: Context) {
    var optionsSelectListener: OnOptionsSelectListener? = null
    var timeSelectListener: OnTimeSelectListener? = null

    var isDialog = false
    var submitColor = Color.parseColor("#057dff")
    var cancelColor = Color.parseColor("#057dff")
    var lineSpacingMultiplier = 1.6f
    /** Horizontal shift of each wheel's text, in pixels (3 for options, 6 for time). */
    var xOffsets = IntArray(6)
    /** When true a wheel's label stands once beside the wheel; when false it is appended to every item. */
    var isCenterLabel = true
    var labels = arrayOfNulls<String>(6)

    /** Shown wheels of the time picker: year, month, day, hour, minute, second. */
    var type = booleanArrayOf(true, true, true, false, false, false)
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
}
