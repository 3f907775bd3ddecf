// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView of Android-PickerView (not served by Maven Central):
// up to three wheels, either linked (each wheel's items depend on the wheels before it) or independent.
package com.bigkoo.pickerview.view

import com.bigkoo.pickerview.configure.PickerOptions

class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {
    private val wheels = Array(3) { addWheel(it) }

    private var linked = true
    private var items1: List<T>? = null
    private var linked2: List<List<T>>? = null
    private var linked3: List<List<List<T>>>? = null
    private var plain2: List<T>? = null
    private var plain3: List<T>? = null

    init {
        wheels.forEachIndexed { index, wheel ->
            setWheelVisible(wheel, false)
            wheel.setOnValueChangedListener { _, _, _ -> if (linked) refreshFrom(index + 1) }
        }
    }

    /**
     * Linked wheels: the second wheel lists options2Items[i1], the third options3Items[i1][i2]. A null list leaves
     * its wheel out.
     */
    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>? = null, options3Items: List<List<List<T>>>? = null) {
        linked = true
        items1 = options1Items
        linked2 = options2Items
        linked3 = options3Items
        setWheelVisible(wheels[0], options1Items != null)
        setWheelVisible(wheels[1], options2Items != null)
        setWheelVisible(wheels[2], options3Items != null)
        refreshFrom(0)
    }

    /** Independent wheels, each with its own list. A null list leaves its wheel out. */
    fun setNPicker(options1Items: List<T>?, options2Items: List<T>?, options3Items: List<T>?) {
        linked = false
        items1 = options1Items
        plain2 = options2Items
        plain3 = options3Items
        listOf(options1Items, options2Items, options3Items).forEachIndexed { index, items ->
            setWheelVisible(wheels[index], items != null)
            setWheelItems(wheels[index], texts(index, items), 0)
        }
    }

    /** Refills the wheels from [first] on from the choices on the wheels before them, keeping their indices where they fit. */
    private fun refreshFrom(first: Int) {
        for (index in first until 3) {
            val items: List<T>? = when (index) {
                0 -> items1
                1 -> linked2?.getOrNull(wheels[0].value)
                else -> linked3?.getOrNull(wheels[0].value)?.getOrNull(wheels[1].value)
            }
            setWheelItems(wheels[index], texts(index, items), wheels[index].value)
        }
    }

    private fun texts(index: Int, items: List<T>?): List<String> =
            items?.map { itemText(index, it?.toString() ?: "") } ?: emptyList()

    private fun selected(index: Int, items: List<*>?): Int =
            if (items.isNullOrEmpty()) 0 else wheels[index].value.coerceIn(0, items.size - 1)

    override fun onSubmit() {
        val o1 = selected(0, items1)
        val o2: Int
        val o3: Int
        if (linked) {
            o2 = selected(1, linked2?.getOrNull(o1))
            o3 = selected(2, linked3?.getOrNull(o1)?.getOrNull(o2))
        } else {
            o2 = selected(1, plain2)
            o3 = selected(2, plain3)
        }
        options.optionsSelectListener?.onOptionsSelect(o1, o2, o3, null)
    }
}
