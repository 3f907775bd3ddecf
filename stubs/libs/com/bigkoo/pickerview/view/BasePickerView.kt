// Stand-in for com.bigkoo.pickerview.view.BasePickerView of Android-PickerView (not served by Maven Central):
// a bottom sheet with cancel / title / confirm over a row of NumberPicker wheels, shown in a Dialog
// (isDialog(true)) or laid over the activity's content.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.configure.PickerOptions

open class BasePickerView(protected val options: PickerOptions) {
    protected val context: Context = options.context

    /** Fills the dialog window (or the activity content); a tap on it outside the sheet closes the picker. */
    private val rootView = FrameLayout(context)

    /** The sheet: top bar and wheels. Its layout params place it inside [rootView]. */
    val dialogContainerLayout: ViewGroup = LinearLayout(context)

    /** The dialog the picker is shown in; null when it is shown over the activity content. */
    var dialog: Dialog? = null
        private set

    private val titleView = TextView(context)
    private val wheelsLayout = LinearLayout(context)

    init {
        val sheet = dialogContainerLayout as LinearLayout
        sheet.orientation = LinearLayout.VERTICAL
        sheet.setBackgroundColor(Color.WHITE)
        sheet.isClickable = true
        val side = dp(30)
        sheet.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                .apply { leftMargin = side; rightMargin = side }

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"))
        bar.addView(button("取消", options.cancelColor) { dismiss() }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(Color.BLACK)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.maxLines = 1
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button("确定", options.submitColor) {
            onSubmit()
            dismiss()
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        sheet.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))

        wheelsLayout.orientation = LinearLayout.HORIZONTAL
        wheelsLayout.gravity = Gravity.CENTER
        sheet.addView(wheelsLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        rootView.addView(sheet)
        rootView.setOnClickListener { dismiss() }

        if (options.isDialog) {
            dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(rootView)
                setCanceledOnTouchOutside(true)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            rootView.setBackgroundColor(Color.parseColor("#60000000"))
        }
    }

    fun setTitleText(text: String?) {
        titleView.text = text
    }

    fun show() {
        val d = dialog
        if (d != null) {
            d.show()
            return
        }
        if (rootView.parent != null) return
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        (dialogContainerLayout.layoutParams as? FrameLayout.LayoutParams)?.let {
            if (it.gravity == Gravity.CENTER) it.gravity = Gravity.BOTTOM
        }
        content.addView(rootView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismiss() {
        val d = dialog
        if (d != null) {
            if (d.isShowing) d.dismiss()
        } else {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
        }
    }

    /** Confirm was pressed: report the selection. */
    protected open fun onSubmit() {}

    /**
     * Adds wheel [index] (0-based, left to right). Its height follows the line spacing, its text is shifted by the
     * index's x offset, and with a centred label the label stands once to its right.
     */
    protected fun addWheel(index: Int): NumberPicker {
        val wheel = NumberPicker(context)
        wheel.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        wheel.wrapSelectorWheel = false
        wheel.translationX = options.xOffsets.getOrElse(index) { 0 }.toFloat()
        val textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.displayMetrics)
        val height = (3 * textPx * (1f + options.lineSpacingMultiplier)).toInt()
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.HORIZONTAL
        cell.gravity = Gravity.CENTER
        cell.addView(wheel, LinearLayout.LayoutParams(0, height, 1f))
        val label = options.labels.getOrNull(index)
        if (options.isCenterLabel && !label.isNullOrEmpty()) {
            val labelView = TextView(context)
            labelView.text = label
            labelView.setTextColor(Color.parseColor("#333333"))
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            cell.addView(labelView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        wheelsLayout.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return wheel
    }

    /** Shows or hides wheel [wheel] together with its label. */
    protected fun setWheelVisible(wheel: NumberPicker, visible: Boolean) {
        (wheel.parent as View).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Text of an item on wheel [index]: with a label that is not centred, the label follows every item. */
    protected fun itemText(index: Int, text: String): String {
        val label = options.labels.getOrNull(index)
        return if (!options.isCenterLabel && label != null) text + label else text
    }

    /** Puts [items] on [wheel] (a blank row when empty) and selects [selected], kept inside the items. */
    protected fun setWheelItems(wheel: NumberPicker, items: List<String>, selected: Int) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(items.size - 1, 0)
        wheel.displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        wheel.value = selected.coerceIn(0, wheel.maxValue)
        wheel.wrapSelectorWheel = false
    }

    private fun button(text: String, color: Int, click: () -> Unit): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        view.setPadding(dp(16), 0, dp(16), 0)
        view.setOnClickListener { click() }
        return view
    }

    private fun dp(value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
