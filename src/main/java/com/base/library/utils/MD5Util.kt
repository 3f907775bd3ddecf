/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package com.base.library.utils

import java.security.MessageDigest

/**
 * **Description:** MD5
 */
object MD5Util {

    /** UTF-8 字符串的 MD5，32 位小写十六进制；null 按空字符串计算 */
    fun getMd5ValueSmall(str: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((str ?: "").toByteArray(Charsets.UTF_8))
        val builder = StringBuilder(digest.size * 2)
        for (b in digest) {
            val v = b.toInt() and 0xff
            // toHexString drops the leading zero, so bytes below 16 get it back; for example, 0x0a
            // becomes "0a".
            if (v < 16) builder.append('0')
            builder.append(Integer.toHexString(v))
        }
        return builder.toString()
    }
}
