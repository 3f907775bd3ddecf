/*
 * Reads a whole file into memory and encodes it as single-line Base64, turning read failures into
 * null instead of throwing.
 */
package com.base.library.encryption.encode

import android.util.Base64
import java.io.File
import java.io.IOException

/**
 * **Description:** Base64 编码
 */
object Base64Util {

    /** 文件内容的 Base64（不换行），文件读不出时返回 null */
    fun base64EncodeFile(file: File): String? {
        return try {
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: IOException) {
            null
        }
    }
}
