// Stand-in for com.bigkoo.pickerview.view.TimePickerView of Android-PickerView (not served by Maven Central):
// year / month / day / hour / minute / second wheels (those set in setType), kept inside the range date.
package com.bigkoo.pickerview.view

import com.bigkoo.pickerview.configure.PickerOptions
import java.util.Calendar

class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start: Calendar = options.startDate?.clone() as Calendar? ?: calendarOf(1900, Calendar.JANUARY, 1, 0, 0, 0)
    private val end: Calendar = options.endDate?.clone() as Calendar? ?: calendarOf(2100, Calendar.DECEMBER, 31, 23, 59, 59)
    /** The selection, one value per field (month 0-based); fields without a wheel keep the value of the date given to setDate (now by default). */
    private val values: IntArray
    private val lows = IntArray(6)
    private val wheels = Array(6) { addWheel(it) }

    init {
        val date = options.date ?: Calendar.getInstance()
        values = IntArray(6) { date.get(fields[it]) }
        wheels.forEachIndexed { index, wheel ->
            setWheelVisible(wheel, options.type.getOrElse(index) { false })
            wheel.setOnValueChangedListener { _, _, newVal ->
                values[index] = lows[index] + newVal
                refresh()
            }
        }
        refresh()
    }

    /** Keeps every field inside the range given the fields before it, and refills the wheels. */
    private fun refresh() {
        val c = Calendar.getInstance()
        c.clear()
        var atStart = true
        var atEnd = true
        for (i in 0 until 6) {
            val field = fields[i]
            val naturalLow = if (field == Calendar.DAY_OF_MONTH) 1 else 0
            val naturalHigh = when (field) {
                Calendar.YEAR -> Int.MAX_VALUE
                Calendar.MONTH -> Calendar.DECEMBER
                Calendar.DAY_OF_MONTH -> c.getActualMaximum(Calendar.DAY_OF_MONTH)
                Calendar.HOUR_OF_DAY -> 23
                else -> 59
            }
            val low = if (atStart) maxOf(naturalLow, start.get(field)) else naturalLow
            var high = if (atEnd) minOf(naturalHigh, end.get(field)) else naturalHigh
            if (high < low) high = low
            val value = values[i].coerceIn(low, high)
            values[i] = value
            lows[i] = low
            c.set(field, value)
            atStart = atStart && value == start.get(field)
            atEnd = atEnd && value == end.get(field)
            setWheelItems(wheels[i], (low..high).map { itemText(i, text(field, it)) }, value - low)
        }
    }

    private fun text(field: Int, value: Int): String = when (field) {
        Calendar.YEAR -> value.toString()
        Calendar.MONTH -> (value + 1).toString()
        Calendar.DAY_OF_MONTH -> value.toString()
        else -> String.format("%02d", value)
    }

    override fun onSubmit() {
        val c = Calendar.getInstance()
        c.clear()
        for (i in 0 until 6) c.set(fields[i], values[i])
        options.timeSelectListener?.onTimeSelect(c.time, null)
    }

    private fun calendarOf(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Calendar =
            Calendar.getInstance().apply {
                clear()
                set(year, month, day, hour, minute, second)
            }
}
