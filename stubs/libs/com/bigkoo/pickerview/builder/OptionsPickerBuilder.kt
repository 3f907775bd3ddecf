// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder of Android-PickerView (not served by Maven Central).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/**
 * Chains setters into one PickerOptions that build() hands to a new OptionsPickerView; the
 * library's builder has many more setters than these.
 */
class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(context).apply { optionsSelectListener = listener }

    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }

    fun setSubmitColor(color: Int) = apply { options.submitColor = color }

    fun setCancelColor(color: Int) = apply { options.cancelColor = color }

    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }

    fun setTextXOffset(xOffsetOne: Int, xOffsetTwo: Int, xOffsetThree: Int) = apply {
        options.xOffsets = intArrayOf(xOffsetOne, xOffsetTwo, xOffsetThree, 0, 0, 0)
    }

    fun isCenterLabel(isCenterLabel: Boolean) = apply { options.isCenterLabel = isCenterLabel }

    fun setLabels(label1: String?, label2: String?, label3: String?) = apply {
        options.labels = arrayOf(label1, label2, label3, null, null, null)
    }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options)
}
