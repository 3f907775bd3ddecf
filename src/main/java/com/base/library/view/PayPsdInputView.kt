/*
 * An EditText that draws itself: init removes the background and cursor, blocks long press, asks
 * for a numeric password keyboard and caps the text at maxCount. onTextChanged redraws the view
 * and reports a full entry. onDraw paints a rounded frame, maxCount - 1 dividers and one dot for
 * each character typed.
 */
package com.base.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import com.base.library.utils.DisplayUtil

/**
 * **Description:** 支付密码输入框：6 个格子，每输入一位在格子里画一个圆点，输满 6 位时回调
 * [onPasswordListener.inputFinished]
 */
class PayPsdInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyle) {

    /** 输入完成的监听 */
    interface onPasswordListener {
        fun inputFinished(inputPsd: String)
    }

    private var passwordListener: onPasswordListener? = null

    private val maxCount = 6

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val borderRect = RectF()

    private val corner = DisplayUtil.dp2px(4f).toFloat()

    private val dotRadius = DisplayUtil.dp2px(5f).toFloat()

    init {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = DisplayUtil.dp2px(1f).toFloat()
        borderPaint.color = Color.parseColor("#d3d3d3")
        dotPaint.style = Paint.Style.FILL
        dotPaint.color = Color.parseColor("#333333")
        // Without the default background, the border drawn in onDraw is the only frame.
        background = null
        isCursorVisible = false
        isLongClickable = false
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The length filter keeps the text at six characters or fewer, which the dot loop and the
        // completion check rely on.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCount))
    }

    fun setPasswordListener(listener: onPasswordListener?) {
        passwordListener = listener
    }

    /** 清空已输入的密码 */
    fun clean() {
        // The empty text goes through onTextChanged, so the dots vanish and the listener is not
        // called.
        setText("")
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        invalidate()
        // Also runs from the TextView constructor, before the fields above are set: the listener
        // is still null then.
        if (text != null && text.length == maxCount) {
            // Called on every change that leaves exactly six characters, not only when the sixth
            // one is typed.
            passwordListener?.inputFinished(text.toString())
        }
    }

    /**
     * super.onDraw is not called, so the digits themselves are never drawn, only the dots.
     */
    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the frame's outer edge inside the view, so it is not
        // clipped.
        val half = borderPaint.strokeWidth / 2
        borderRect.set(half, half, width - half, height - half)
        canvas.drawRoundRect(borderRect, corner, corner, borderPaint)
        // A width of 600 gives cells of 100, dividers at 100 to 500, and the third dot centred at
        // 250.
        val cellWidth = width.toFloat() / maxCount
        for (i in 1 until maxCount) {
            canvas.drawLine(cellWidth * i, half, cellWidth * i, height - half, borderPaint)
        }
        val count = Math.min(length(), maxCount)
        for (i in 0 until count) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2, height / 2f, dotRadius, dotPaint)
        }
    }
}
