/*
 * Does decimal addition and multiplication through BigDecimal to avoid binary floating-point
 * error.
 */
package com.base.library.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * **Description:** 精确的加减乘除（BigDecimal）
 */
object ArithUtil {

    /** 两个数字字符串相加 */
    fun add(v1: String, v2: String): String {
        return BigDecimal(v1).add(BigDecimal(v2)).toPlainString()
    }

    /** 两个数字相加，结果四舍五入保留 [scale] 位小数 */
    fun add(v1: Double, v2: Double, scale: Int): Double {
        // Going through toString keeps 0.1 as 0.1 instead of its binary expansion; add(0.1, 0.2,
        // 2) gives 0.30, returned as 0.3.
        return BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }

    /** 两个数字字符串相乘 */
    fun mul(v1: String, v2: String): String {
        return BigDecimal(v1).multiply(BigDecimal(v2)).toPlainString()
    }
}
