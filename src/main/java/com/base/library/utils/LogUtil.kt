/*
 * Sends messages to android.util.Log only while the private isDebug flag is set. info splits long
 * messages into 2048-character pieces. i, e and w print the text "null" in place of a null
 * message.
 */
package com.base.library.utils

import android.util.Log

/**
 * **Description:** 日志打印工具
 */
object LogUtil {
    /**
     * Nothing here ever assigns this flag, so every call logs.
     */
    private var isDebug = true

    /**
     * 打印日志，过长时分段打印
     */
    fun info(tag: String, msg: String) {
        if (isDebug) {
            //每段最大长度
            val segmentSize: Long = 2 * 1024
            //长度
            val length = msg.length.toLong()
            //超过segmentSize时分段打印
            if (length >= segmentSize && length != segmentSize) {
                // Together, the two checks mean length > 2048. A message of exactly 2048
                // characters goes to the else branch as one line.
                var rest = msg
                // Example: 5000 characters print as 2048 and 2048, then the loop ends with 904
                // characters left, which the line after the loop prints.
                while (rest.length > segmentSize) {
                    val sub = rest.substring(0, segmentSize.toInt())
                    rest = rest.substring(segmentSize.toInt())
                    Log.i(tag, sub)
                }
                Log.i(tag, rest)
            } else {
                Log.i(tag, msg)//显示正常的字符串
            }
        }
    }

    fun i(tag: String, msg: String?) {
        if (isDebug) {
            Log.i(tag, msg ?: "null")
        }
    }

    /**
     * 红色的log
     */

    fun e(tag: String, msg: String?) {
        if (isDebug) {
            Log.e(tag, msg ?: "null")
        }
    }

    /**
     * 橙色的log
     */

    fun w(tag: String, msg: String?) {
        if (isDebug) {
            Log.w(tag, msg ?: "null")
        }
    }
}
