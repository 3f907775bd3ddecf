package com.base.library.utils

import java.util.regex.Pattern

/**
 * **Description:** 格式校验
 */
object CheckUtil {

    /** 是否是手机号：1 开头、第二位 3 到 9 的 11 位数字 */
    fun isPhone(phone: CharSequence?): Boolean {
        return phone != null && Pattern.compile("^1[3-9]\\d{9}$").matcher(phone).matches()
    }
}
