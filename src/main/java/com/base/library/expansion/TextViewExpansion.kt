/*
 * Extension helpers that build a SpannableString from the given text and then set or append it.
 * Each one styles one part: the enlarged integer part of a money string, keyword colouring,
 * coloured or resized text, and clickable phrases. Null text is treated as empty throughout, and
 * span ranges come from index searches on the plain string. Bold and strike-through change the
 * TextView's paint instead of the text.
 */
package com.base.library.expansion

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.base.library.config.ClickMovementMethod

/**
 * 金额样式：整数部分用 [dimenRes] 的字号，货币符号和小数部分保持原字号，如 "¥12.50" 中的 "12"
 */
fun TextView.setMoneyStr(money: String?, dimenRes: Int) {
    val str = money ?: ""
    // The span runs from the first digit to the first dot after it, or to the end. Example:
    // "¥12.50" gives start 1 and end 3, so only "12" is resized.
    val start = str.indexOfFirst { it.isDigit() }
    if (start < 0) {
        text = str
        return
    }
    var end = str.indexOf('.', start)
    if (end < 0) end = str.length
    val span = SpannableString(str)
    span.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(dimenRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = span
}

/**
 * 文字是否加粗
 */
fun TextView.setBold(bold: Boolean) {
    paint.isFakeBoldText = bold
    invalidate()
}

/**
 * 同 [TextView.setBold]，TextView 作为参数
 */
@JvmName("setBoldOf")
fun setBold(textView: TextView, bold: Boolean) {
    textView.setBold(bold)
}

/**
 * 删除线
 */
fun TextView.strikeLine() {
    // Anti-aliasing is added along with strike-through; both are ORed in, so the paint's other
    // flags stay set.
    paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    invalidate()
}

/**
 * 同 [TextView.strikeLine]，TextView 作为参数
 */
@JvmName("strikeLineOf")
fun strikeLine(textView: TextView) {
    textView.strikeLine()
}

/**
 * 显示 [text]，其中所有的 [keyword]（不分大小写）用 [colorRes] 的颜色
 */
fun TextView.setMatchingText(text: String?, keyword: String?, colorRes: Int) {
    val str = text ?: ""
    val span = SpannableString(str)
    if (!keyword.isNullOrEmpty()) {
        val color = ContextCompat.getColor(context, colorRes)
        // Matching ignores case and resumes after each hit, so matches never overlap: keyword "aa"
        // in "aaaa" is coloured at 0 and 2.
        var index = str.indexOf(keyword, 0, true)
        while (index >= 0) {
            span.setSpan(ForegroundColorSpan(color), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = str.indexOf(keyword, index + keyword.length, true)
        }
    }
    this.text = span
}

/**
 * 显示 [mark] + [text]，[text] 部分用 [colorRes] 的颜色
 */
fun TextView.setColorText(mark: String?, text: String?, colorRes: Int) {
    val head = mark ?: ""
    val str = head + (text ?: "")
    val span = SpannableString(str)
    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), head.length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = span
}

/**
 * 在末尾追加 [colorRes] 颜色的 [text]
 */
fun TextView.appendColorText(text: String?, colorRes: Int) {
    val span = SpannableString(text ?: "")
    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    append(span)
}

/**
 * 显示 [text]，其中的 [mark]（最后一处）用 [size] 像素的字号，[bold] 时同时加粗；[mark] 为空时不改字号
 */
fun TextView.setSizeText(text: String?, mark: String?, size: Int, bold: Boolean = false) {
    val str = text ?: ""
    val span = SpannableString(str)
    // lastIndexOf picks the final occurrence; with text "5 of 5" and mark "5", only the last 5 is
    // styled. An index of -1 also guarantees mark is non-null where mark!! is used.
    val index = if (mark.isNullOrEmpty()) -1 else str.lastIndexOf(mark)
    if (index >= 0) {
        span.setSpan(AbsoluteSizeSpan(size), index, index + mark!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) span.setSpan(StyleSpan(Typeface.BOLD), index, index + mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = span
}

/**
 * 同 [TextView.setSizeText]，字号取尺寸资源 [dimenRes]
 */
fun TextView.setDimenSizeText(text: String?, mark: String?, dimenRes: Int) {
    setSizeText(text, mark, resources.getDimensionPixelSize(dimenRes))
}

/**
 * 在末尾追加字号为尺寸资源 [dimenRes] 的 [text]
 */
fun TextView.appendSizeText(text: String?, dimenRes: Int) {
    val span = SpannableString(text ?: "")
    span.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(dimenRes)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    append(span)
}

/**
 * 显示 [text]，其中每个 [clickTexts] 用 [color] 的颜色并可点击，点击时把点中的文字交给 [click]。
 * [color] 可以是颜色资源，也可以是颜色值。点在其他文字上时交给父布局处理。
 */
fun TextView.setClickText(color: Int, text: String?, vararg clickTexts: String, click: ((String) -> Unit)? = null) {
    val str = text ?: ""
    // An int that is not a colour resource id makes getColor throw Resources.NotFoundException,
    // and the int is then used as a colour value itself.
    val textColor = try {
        ContextCompat.getColor(context, color)
    } catch (e: Resources.NotFoundException) {
        color
    }
    val span = SpannableString(str)
    for (clickText in clickTexts) {
        // Empty phrases are skipped, because indexOf("") matches at every position and index + 0
        // would never advance the loop.
        if (clickText.isEmpty()) continue
        var index = str.indexOf(clickText)
        while (index >= 0) {
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Each span captures its own clickText, so the callback receives the phrase
                    // that was tapped.
                    click?.invoke(clickText)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = textColor
                    // This drawing overrides ClickableSpan's default link look with the chosen
                    // colour and no underline.
                    ds.isUnderlineText = false
                }
            }, index, index + clickText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = str.indexOf(clickText, index + clickText.length)
        }
    }
    // A transparent highlight avoids a coloured block on the pressed phrase. A movement method is
    // needed for ClickableSpan taps to be delivered.
    highlightColor = Color.TRANSPARENT
    movementMethod = ClickMovementMethod.getInstance()
    this.text = span
}

/**
 * 同 [TextView.setClickText]，可点击的文字以数组传入
 */
@JvmName("setClickTextArray")
fun TextView.setClickText(color: Int, text: String?, clickTexts: Array<String>, click: ((String) -> Unit)? = null) {
    // The spread operator passes the array as the vararg, and click must be named because it
    // follows a vararg.
    setClickText(color, text, *clickTexts, click = click)
}
