/*
 * Formats and parses dates with a new SimpleDateFormat in the default locale on each call, so no
 * formatter is shared between threads.
 */
package com.base.library.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * **Description:** 时间格式化与解析
 */
object CommonUtil {

    /** 按 [pattern] 格式化时间 */
    fun time(date: Date, pattern: String): String? {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /** 按 [pattern] 格式化毫秒时间 */
    fun time(millis: Long, pattern: String): String? {
        return time(Date(millis), pattern)
    }

    /** 按 [pattern] 解析时间，为空或格式不符时返回 null */
    fun parseDate(str: String?, pattern: String): Date? {
        if (str.isNullOrEmpty()) return null
        return try {
            // Only ParseException is turned into null; a text that does not fit the pattern gives
            // null.
            SimpleDateFormat(pattern, Locale.getDefault()).parse(str)
        } catch (e: ParseException) {
            null
        }
    }
}
