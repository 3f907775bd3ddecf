/*
 * Extension helpers for TextView and EditText input: emptiness and equality checks, password
 * visibility, keyboard editability, a money-input filter and a live length counter. The last two
 * work by attaching a TextWatcher whose afterTextChanged does the work.
 */
package com.base.library.expansion

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView

/**
 * 输入内容是否为空（只有空格也算空）
 */
fun TextView.isEmpty(): Boolean {
    return text.toString().trim().isEmpty()
}

/**
 * 两个输入框的内容是否相同
 */
fun TextView.textEquals(other: TextView): Boolean {
    return text.toString() == other.text.toString()
}

/**
 * 密码是否可见，光标留在末尾
 */
fun EditText.passVisible(visible: Boolean) {
    transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance()
    else PasswordTransformationMethod.getInstance()
    // The selection is moved to the end after the switch, so the cursor sits after the last
    // character.
    setSelection(text.length)
}

/**
 * 是否可以通过键盘编辑，不可编辑时仍可用 setText/append 改变内容
 */
fun EditText.editble(enable: Boolean) {
    isFocusable = enable
    isFocusableInTouchMode = enable
    if (!enable) clearFocus()
}

/**
 * 金额输入：只能输入数字和小数点，最多两位小数，"." 开头补 "0"，去掉整数部分多余的 "0"
 */
fun EditText.moneyStyle() {
    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Each edit made here calls afterTextChanged again, so each branch returns after one
        // change and the next call applies any further rule. Examples: ".5" becomes "0.5", "05"
        // becomes "5", and "1.234" is cut to "1.23".
        override fun afterTextChanged(s: Editable) {
            val str = s.toString()
            if (str.startsWith(".")) {
                s.insert(0, "0")
                return
            }
            if (str.length > 1 && str[0] == '0' && str[1] != '.') {
                s.delete(0, 1)
                return
            }
            val dot = str.indexOf('.')
            // str.length - dot - 1 is the count of digits after the dot; everything from dot + 3
            // onward is deleted, keeping two.
            if (dot >= 0 && str.length - dot - 1 > 2) {
                s.delete(dot + 3, str.length)
            }
        }
    })
}

/**
 * 输入长度联动显示到 [textView]，[format] 如 "%s/200"
 */
fun EditText.lengthLinkage(textView: TextView, format: String) {
    // The counter is filled once before the watcher is added, so it shows the right count before
    // the first edit.
    textView.text = format.format(length())
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            textView.text = format.format(s.length)
        }
    })
}

/**
 * 同 [EditText.lengthLinkage]，输入框作为参数
 */
@JvmName("lengthLinkageOf")
fun lengthLinkage(editText: EditText, textView: TextView, format: String) {
    editText.lengthLinkage(textView, format)
}
