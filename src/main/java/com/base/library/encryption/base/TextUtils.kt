package com.base.library.encryption.base

/**
 * **Description:** 字符串判断
 */
object TextUtils {

    /** null 或长度为 0 */
    fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }
}
