// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder of Android-PickerView (not served by Maven Central).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context).apply { timeSelectListener = listener }

    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }

    /** Which wheels show: year, month, day, hour, minute, second. */
    fun setType(type: BooleanArray) = apply { options.type = type.copyOf(6) }

    fun setTextXOffset(xOffsetYear: Int, xOffsetMonth: Int, xOffsetDay: Int, xOffsetHours: Int, xOffsetMinutes: Int, xOffsetSeconds: Int) = apply {
        options.xOffsets = intArrayOf(xOffsetYear, xOffsetMonth, xOffsetDay, xOffsetHours, xOffsetMinutes, xOffsetSeconds)
    }

    /** The date selected when the picker opens (kept inside the range). */
    fun setDate(date: Calendar?) = apply { options.date = date }

    /** Earliest and latest date that can be chosen; null leaves that end open (1900 / 2100). */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        options.startDate = startDate
        options.endDate = endDate
    }

    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }

    fun setLabel(year: String?, month: String?, day: String?, hours: String?, mins: String?, seconds: String?) = apply {
        options.labels = arrayOf(year, month, day, hours, mins, seconds)
    }

    fun isCenterLabel(isCenterLabel: Boolean) = apply { options.isCenterLabel = isCenterLabel }

    fun setCancelColor(color: Int) = apply { options.cancelColor = color }

    fun setSubmitColor(color: Int) = apply { options.submitColor = color }

    fun build(): TimePickerView = TimePickerView(options)
}
